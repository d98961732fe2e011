/*
 * Reports licence notices as single info log lines; for an Item, its header is the title and its
 * details are the content.
 */
package com.intellij.ide.about.dialog;

import com.intellij.dates.cache.Item;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.diagnostic.Logger;

/** Licence notices; without a notification area they go to the log. */
public class LicenseNotifier {
  private static final Logger LOG = Logger.getInstance(LicenseNotifier.class);

  public static void show(Item item) {
    show(item.getHeader(), item.getDetails(), NotificationType.INFORMATION);
  }

  public static void show(String title, String content, NotificationType type) {
    // For example, ERROR with "Server" and "timeout" logs as "ERROR Server: timeout".
    LOG.info(type + " " + title + ": " + content);
  }
}
