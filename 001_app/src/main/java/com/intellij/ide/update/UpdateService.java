/*
 * Runs the licence check for one licensing variant and keeps the licence state it accepted.
 * validate builds an UpdateTask for the context's current state and lets it answer. acceptLicense
 * stores that state and proceeds; handleFailure clears it and cancels. The licence queries (name,
 * expiry, trial) read only the stored state, and performCheck and checkNow run checkLicense
 * against it again.
 */
package com.intellij.ide.update;

import com.intellij.dates.cache.BaseLicense;
import com.intellij.dates.cache.CacheListener;
import com.intellij.dates.cache.Item;
import com.intellij.ide.about.CachedPages;
import com.intellij.ide.licensing.ActivationContext;
import com.intellij.ide.licensing.BuildSource;
import com.intellij.ide.licensing.LicenseContext;
import com.intellij.ide.licensing.update.CheckTask;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.diagnostic.Logger;

import java.math.BigInteger;
import java.util.Date;

/**
 * A licensing variant that checks the licence state of its {@link ActivationContext} against the update policy:
 * the application goes on only when the check is OK; any failure cancels.
 */
public abstract class UpdateService extends LicenseContext {
  private static final Logger LOG = Logger.getInstance(UpdateService.class);

  /**
   * MISSING means the policy declined the item; REFUSED means the check itself threw.
   */
  public enum CheckResult { OK, MISSING, REFUSED }

  public static class Cache {
    private volatile CacheListener listener;

    public void setListener(CacheListener listener) {
      this.listener = listener;
    }
  }

  protected ActivationContext context;
  final Cache cache = new Cache();
  BigInteger modulus;
  BigInteger exponent;
  /**
   * The state last passed to acceptLicense; null before acceptance and after handleFailure or
   * reset. It is volatile because the checks and queries read it from other calls.
   */
  private volatile CachedPages accepted;

  protected abstract BuildSource getTokenCache();

  protected abstract TicketActivator createRefreshTask();

  protected abstract CheckTask createCheckTask();

  protected abstract long getGracePeriod();

  @Override
  public void validate(UpdateAction action) {
    try {
      // The task reports through a KeyInitAction built around the caller's action rather than
      // through that action directly.
      UpdateAction keyed = new KeyInitAction(this, action);
      ActivationContext license = getLicense();
      CachedPages state = license.getState();
      UpdateTask task = new UpdateTask(this, new CachedPages[]{state}, state, license, getLicenseName(), keyed);
      task.handleResponse(state);
      task.finish();
    }
    catch (Throwable t) {
      LOG.info("licence validation failed: " + t);
      action.cancel();
    }
  }

  /** OK only for a licence state the update policy accepts. */
  public CheckResult checkLicense(UpdateAction action, CachedPages pages) {
    // Null pages give a null item, which still goes to the policy.
    Item item = pages == null ? null : pages.getItem();
    try {
      // The policy is anchored at the major release build date; a failure to obtain it lands in
      // the catch as REFUSED.
      Date releaseDate = ApplicationInfoImpl.getShadowInstance().getMajorReleaseBuildDate().getTime();
      return new ExpirationUpdatePolicy(releaseDate).shouldUpdate(item) ? CheckResult.OK : CheckResult.MISSING;
    }
    catch (Throwable t) {
      return CheckResult.REFUSED;
    }
  }

  public void handleFailure(UpdateAction action, CachedPages pages, String details) {
    LOG.info("licence refused: " + details);
    // Cleared so that later performCheck calls and licence queries see no accepted licence.
    accepted = null;
    action.cancel();
  }

  public void acceptLicense(UpdateAction action, CachedPages pages, Item item) {
    accepted = pages;
    action.proceed();
  }

  /** Checks the accepted licence state again; anything but OK cancels. */
  public void performCheck(UpdateAction action) {
    try {
      // With nothing accepted, checkLicense receives null pages, and the policy's answer for a
      // null item decides.
      if (checkLicense(action, accepted) != CheckResult.OK) {
        action.cancel();
      }
    }
    catch (Throwable t) {
      action.cancel();
    }
  }

  @Override
  public CachedPages cachedPages() {
    return accepted;
  }

  /**
   * Ends the process with exit status 1.
   */
  public static void exitApplication() {
    System.exit(1);
  }

  /** Checks the registered variant now, shutting down unless its licence still holds. */
  public static void checkNow() {
    LicenseContext context = LicenseContext.getInstance();
    // Other variants are left alone: nothing happens unless the registered context is an
    // UpdateService.
    if (context instanceof UpdateService) {
      ((UpdateService)context).performCheck(new ShutdownOnCancel());
    }
  }

  public static String getLicenseParameter(Item item) {
    return item == null ? null : item.getHeader();
  }

  private Item currentItem() {
    CachedPages pages = accepted;
    return pages == null ? null : pages.getItem();
  }

  @Override
  public String getLicenseName() {
    return getLicenseParameter(currentItem());
  }

  @Override
  public ActivationContext getUpgradeLicense() {
    return null;
  }

  @Override
  public boolean isFreeLicense() {
    return false;
  }

  @Override
  public boolean canExtend() {
    return false;
  }

  @Override
  public Date getExpirationDate() {
    Item item = currentItem();
    // Only BaseLicense items carry an expiry date; any other item, such as BuildRecord, gives
    // null.
    return item instanceof BaseLicense ? ((BaseLicense)item).getExpirationDate() : null;
  }

  @Override
  public boolean isTrialExpired() {
    Item item = currentItem();
    // A trial counts as expired only when the accepted item is a TrialLicense and reports itself
    // expired.
    return item instanceof TrialLicense && item.isExpired();
  }

  @Override
  public boolean isTrial() {
    return currentItem() instanceof TrialLicense;
  }

  @Override
  public void reset() {
    accepted = null;
  }
}
