// Stand-in for the platform's com.intellij.util.text.DateFormatUtil (outside code, not shipped here): date texts.
package com.intellij.util.text;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {
  public static String formatDate(Date date) {
    return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
  }

  public static String formatAboutDialogDate(Date date) {
    return new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(date);
  }
}
