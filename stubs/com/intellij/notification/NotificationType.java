// Stand-in for the platform's com.intellij.notification.NotificationType (outside code, not shipped here).
package com.intellij.notification;

public enum NotificationType { INFORMATION, WARNING, ERROR }
