/*
 * Manages one floating licence ticket for a concrete activator that talks to the licence server.
 * updateServer obtains a ticket and calls startProlongation, which schedules checkTicket on the
 * shared JobScheduler. Any answer other than OK cancels the schedule and clears the ticket.
 * release and deactivate also stop the schedule and clear the ticket. Ticket and licence fields
 * are volatile because the scheduled check runs on a pooled thread.
 */
package com.intellij.ide.update;

import com.intellij.concurrency.JobScheduler;
import com.intellij.dates.cache.Item;
import com.intellij.ide.about.dialog.LicenseNotifier;
import com.intellij.ide.licensing.ActivationContext;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.jetbrains.ls.http.ClientBase;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Floating licence lifecycle: obtain a ticket for a licence code, check it every prolongation period, release it.
 * A ticket is kept only while its checks answer OK; REFUSED and DISCONNECTED both drop it.
 */
public abstract class AbstractActivator {
  protected final ActivationContext context;
  protected final int timeout;
  protected final UpdateService service;

  private volatile Item ticket;
  private volatile String licenseCode;
  private volatile String userName;
  private volatile boolean installed;
  private volatile int checks;
  private volatile ScheduledFuture<?> prolongation;

  protected AbstractActivator(ActivationContext context, int timeout, UpdateService service) {
    this.context = context;
    this.timeout = timeout;
    this.service = service;
  }

  protected abstract String getProductCode();

  protected abstract String getServiceName();

  protected abstract String getHostName();

  protected abstract String getLicenseType();

  protected abstract TicketStatus checkTicket(BuildRecord ticket);

  protected abstract boolean releaseTicket(String licenseCode, String userName);

  protected abstract BuildRecord obtainTicket(String licenseCode)
    throws LicenseRefusedException, LicenseLoadException, LicenseNotFoundException;

  /** No licence key is valid without a licence server answer. */
  public static boolean isValid(String key) {
    return false;
  }

  public void deactivate() {
    // Stops the checks and drops the ticket locally; unlike release, it makes no releaseTicket
    // call.
    stopChecking();
    setTicket(null);
  }

  public void refresh() {
  }

  protected void restore(BuildRecord ticket) {
    setTicket(ticket);
    startProlongation(ticket);
  }

  public void saveState(Item ticket) throws UpdateException {
  }

  protected BuildRecord getPermanentRecord() {
    DataFile file = context.getDataFile();
    BuildRecord record = file == null ? null : file.readEntry();
    // Null when there is no data file, no entry in it, or an entry that is not permanent.
    return record != null && record.isPermanent() ? record : null;
  }

  protected void updateState(String licenseCode, String userName, boolean installed) {
    this.licenseCode = licenseCode;
    this.userName = userName;
    this.installed = installed;
  }

  protected void setTicket(Item ticket) {
    this.ticket = ticket;
  }

  protected String getClientId() {
    return ClientBase.getMachineId();
  }

  protected String getCurrentLicenseCode() {
    return licenseCode;
  }

  protected int getProductVersion() {
    try {
      // A major version that is not a plain integer yields 0.
      return Integer.parseInt(ApplicationInfoImpl.getShadowInstance().getMajorVersion());
    }
    catch (NumberFormatException e) {
      return 0;
    }
  }

  protected void showError(String title, String message) {
    LicenseNotifier.show(title, message, NotificationType.ERROR);
  }

  protected void stopChecking() {
    ScheduledFuture<?> future = prolongation;
    prolongation = null;
    // The field is cleared before cancelling so a later call sees no schedule; cancel(false) lets
    // a check that is already running finish.
    if (future != null) future.cancel(false);
  }

  protected void resetChecks() {
    checks = 0;
  }

  protected BuildRecord createTicket(String licenseCode, String ticketId, long prolongationPeriod, Map<String, String> properties) {
    // The properties map is stored as its toString text, or as null; the product version and the
    // current time are stamped on the record.
    return context.createBuildInfo(licenseCode, prolongationPeriod, ticketId, properties == null ? null : properties.toString(),
                                   getProductVersion(), new Date());
  }

  /** Checks the ticket now and then every prolongation period; any answer but OK drops it. */
  protected void startProlongation(BuildRecord ticket) {
    // Cancelling any earlier schedule first keeps it from running alongside the new one.
    stopChecking();
    Runnable check = () -> {
      checks++;
      if (checkTicket(ticket) != TicketStatus.OK) {
        stopChecking();
        setTicket(null);
      }
    };
    // The period has a floor of one second: a prolongation period of 0 or 500 ms gives 1000 ms,
    // while 300000 stays 300000.
    long period = Math.max(ticket.getProlongationPeriod(), 1000);
    // An initial delay of 0 runs the first check at once, and the fixed delay counts from the end
    // of each check.
    prolongation = JobScheduler.getScheduler().scheduleWithFixedDelay(check, 0, period, TimeUnit.MILLISECONDS);
  }

  protected void release(String licenseCode) {
    // Stopping the checks first keeps new scheduled runs from starting while the ticket is
    // released under the stored user name.
    stopChecking();
    releaseTicket(licenseCode, userName);
    setTicket(null);
  }

  /** Uses this licence code from now on; with {@code connect}, obtains a ticket for it at once. */
  protected void updateServer(String licenseCode, boolean connect) {
    // The code is kept even when connect is false or obtaining a ticket fails.
    this.licenseCode = licenseCode;
    if (!connect) return;
    try {
      BuildRecord obtained = obtainTicket(licenseCode);
      setTicket(obtained);
      startProlongation(obtained);
    }
    catch (UpdateError e) {
      // An UpdateError leaves no ticket and becomes an ERROR notice, which LicenseNotifier writes
      // to the log.
      setTicket(null);
      showError(getServiceName(), e.getMessage());
    }
  }
}
