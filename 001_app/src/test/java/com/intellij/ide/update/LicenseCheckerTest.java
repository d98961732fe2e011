/*
 * Drives LicenseChecker with a stub context whose cachedPages returns the pages under test. The
 * checker's private field holding the scheduled future is opened by reflection. After
 * scheduleCheck(100), the helper polls until the check has run and replaced that future with a
 * later one, then cancels it and reports its delay in whole minutes.
 */
package com.intellij.ide.update;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.ide.about.CachedPages;
import com.intellij.ide.licensing.ActivationContext;
import com.intellij.ide.licensing.LicenseContext;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.jupiter.api.Test;

class LicenseCheckerTest {
  /** Runs one expiration notice check for the given licence state and returns the delay of the next one. */
  private static long nextCheckDelay(CachedPages pages) throws Exception {
    LicenseChecker checker = new LicenseChecker(new LicenseContext() {
      @Override public CachedPages cachedPages() { return pages; }
      @Override public void validate(UpdateAction action) { action.cancel(); }
      @Override public String getLicenseName() { return null; }
      @Override public ActivationContext getUpgradeLicense() { return null; }
      @Override public ActivationContext getLicense() { return null; }
      @Override public boolean isFreeLicense() { return false; }
      @Override public boolean canExtend() { return false; }
      @Override public Date getExpirationDate() { return null; }
      @Override public boolean isTrialExpired() { return false; }
      @Override public boolean isTrial() { return false; }
      @Override public void reset() { }
    });
    Field field = LicenseChecker.class.getDeclaredField("scheduled");
    field.setAccessible(true);
    @SuppressWarnings("unchecked")
    AtomicReference<ScheduledFuture<?>> scheduled = (AtomicReference<ScheduledFuture<?>>)field.get(checker);
    checker.scheduleCheck(100);
    long deadline = System.currentTimeMillis() + 5000;
    while (scheduled.get().getDelay(TimeUnit.MILLISECONDS) < 60_000 && System.currentTimeMillis() < deadline) Thread.sleep(10);
    ScheduledFuture<?> next = scheduled.get();
    next.cancel(false);
    // Cancelled so that no real check fires later. Minutes truncate: 15 minutes less a few elapsed
    // milliseconds, such as 899,980 ms, gives 14.
    return next.getDelay(TimeUnit.MINUTES);
  }

  @Test
  void checksAgainIn15MinutesWithoutALicenceAndNextDayForAnItemWithoutExpiryNotices() throws Exception {
    assertEquals(14, nextCheckDelay(null));
    // Missing pages and pages that hold no item both lead to the 15-minute retry.
    assertEquals(14, nextCheckDelay(() -> null));
    // A verified item with no expiry notice is checked again after a day, which truncates to 1,439
    // minutes.
    assertEquals(24 * 60 - 1, nextCheckDelay(() -> UpdatePolicyTest.item(null, "isVerified", true)));
  }
}
