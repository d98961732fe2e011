// Stand-in for the platform's com.intellij.concurrency.JobScheduler (outside code, not shipped here): one shared scheduler on a daemon thread.
package com.intellij.concurrency;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class JobScheduler {
  private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, "JobScheduler");
    thread.setDaemon(true);
    return thread;
  });

  public static ScheduledExecutorService getScheduler() {
    return scheduler;
  }
}
