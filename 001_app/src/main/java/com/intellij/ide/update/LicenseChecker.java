/*
 * Checks the cached license on a background timer and keeps rescheduling itself. scheduleCheck
 * puts a new CheckTask on the JobScheduler and swaps it in for the previous future. Each run that
 * gets past the running guard ends in the finally block, which reschedules with the delay chosen
 * along the way. lastKey and lastCheck hold the product name and the time of the last failed
 * validity check. A later run for the same product uses them to wait out the rest of half an hour
 * before calling UpdateService.checkNow.
 */
package com.intellij.ide.update;

import com.intellij.concurrency.JobScheduler;
import com.intellij.notification.NotificationType;
import com.intellij.ide.about.CachedPages;
import com.intellij.ide.licensing.LicenseContext;
import com.intellij.ide.about.dialog.LicenseNotifier;
import com.intellij.dates.cache.Item;

import java.util.Date;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

class LicenseChecker {
  /**
   * Milliseconds: 86,400,000 is 24 hours and HALF_HOUR is 1,800,000, so every delay below is in
   * milliseconds.
   */
  public static final long ONE_DAY = 86400000;
  public static final long HALF_HOUR = 30 * 60 * 1000;

  private final LicenseContext manager;
  private final AtomicBoolean running = new AtomicBoolean(false);

  private volatile String lastKey = null;
  private volatile Date lastCheck = null;

  private final AtomicReference<ScheduledFuture<?>> scheduled = new AtomicReference<>(null);

  public LicenseChecker(LicenseContext manager) {
    this.manager = manager;
  }

  public void scheduleCheck(long delay) {
    // getAndSet hands back the earlier pending future atomically, so only one scheduled task stays
    // live, and cancel(false) lets a task that is already running finish.
    ScheduledFuture<?> future = scheduled.getAndSet(JobScheduler.getScheduler().schedule(new CheckTask(), delay, TimeUnit.MILLISECONDS));
    if (future != null || ActivationState.flag != 0) future.cancel(false);
  }

  // Reverses the XOR obfuscation applied to string literals
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 65;
          break;
        case 1:
          key = 107;
          break;
        case 2:
          key = 46;
          break;
        case 3:
          key = 95;
          break;
        default:
          key = 48;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
  
  private class CheckTask implements Runnable {
    private static final String title = decode("");

    @Override
    public void run() {
      // This return comes before the try, so an overlapping run neither reschedules nor clears the
      // flag the other run owns.
      if (running.getAndSet(true)) return;
      long delay = ONE_DAY;
      try {
        final CachedPages cachedPages = manager.cachedPages();
        final LicenseData2 license;
        Item item = cachedPages == null ? null : cachedPages.getItem();
        if (!(item instanceof LicenseData2)) {
          lastKey = null;
          lastCheck = null;
          // With no cached item at all the retry is ONE_DAY / 96 = 900,000 ms, fifteen minutes,
          // while a cached item of another type waits a full day.
          delay = item == null ? ONE_DAY / 96 : ONE_DAY;
          return;
        }
        license = (LicenseData2) item;

        final String keyPart = license.getKey();
        final Date expiration = license.getExpiration();
        final LicenseChecker2 validator = license.getValidator();

        final Date currentTime;

        Date dateOfUpgrade = lastCheck;
        String productCode = validator.getProductName();
        // Same product as the last failed check and a recorded time: wait until half an hour has
        // passed, for example 10 minutes elapsed gives a 20-minute delay.
        if (productCode.equals(lastKey) && dateOfUpgrade != null) {
          final long elapsed = new Date().getTime() - dateOfUpgrade.getTime();
          if (elapsed >= HALF_HOUR) {
            manager.getPolicy().getUpdater().setPending(false);

            UpdateService.checkNow();
          } else {
            delay = HALF_HOUR - elapsed;
          }
          return;
        }
        // Both fields are reset before the fresh check so a stale failure time cannot be paired
        // with a new product name.
        lastCheck = null;
        lastKey = validator.getProductName();

        currentTime = new Date();
        if (validator.isWithinValidityWindow(currentTime, keyPart, expiration)) {
          final String notice = validator.buildExpirationNotice(currentTime, keyPart, expiration);

          if (notice != null) {
            LicenseNotifier.show(title, notice, NotificationType.WARNING);
          }
          final Date expirationDate = validator.findExpirationDate(keyPart);
          if (expirationDate != null) {
            final long timeLeft = expirationDate.getTime() - currentTime.getTime();

            if (timeLeft > 0) {
              // Wakes just after the key's expiration date, capped at a day; with 2 hours left the
              // delay is 2 hours plus 15 seconds.
              delay = Math.min(ONE_DAY, timeLeft + 1000 * 15);
            }
          }
          return;
        }

        // When the updater reports a pending check, refresh is called and the default one-day
        // delay stands.
        if (manager.getPolicy().getUpdater().checkPending(false)) {
          manager.refresh();
          return;
        }
        lastCheck = new Date();
        // The extra 15 seconds makes sure the next run measures elapsed >= HALF_HOUR and takes the
        // checkNow branch.
        delay = HALF_HOUR + 15000;
      } finally {
        scheduleCheck(delay);
        running.set(false);
      }
    }
  }
}
