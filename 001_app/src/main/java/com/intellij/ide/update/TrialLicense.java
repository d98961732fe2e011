/*
 * A trial license whose length is a whole number of days counted from a start date. The start date
 * is also returned as the issue date, and the expiration date is the start plus the duration.
 * isExpired measures the signed distance from the start date to the given date. Rank and name are
 * stored as passed in and returned unchanged.
 */
package com.intellij.ide.update;

import com.intellij.dates.cache.BaseLicense;

import java.util.Date;

import org.jetbrains.annotations.NonNls;

public final class TrialLicense extends BaseLicense {
  @NonNls
  public static final String TYPE_LABEL = decode("");
  private final long durationMillis;
  private final Date startDate;
  private final int rank;
  private final String name;
  private final static long DAY_MILLIS = 86400000L;
  public static boolean debug;
  
  public TrialLicense(Date startDate, int rank, String name, int durationDays) {
    super(true, false);
    this.startDate = startDate;
    // The int day count is widened to long before multiplying, so 30 days gives 2,592,000,000 ms
    // without the int overflow that value would cause.
    this.durationMillis = durationDays * DAY_MILLIS;
    this.rank = rank;
    this.name = name;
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
          key = 94;
          break;
        case 2:
          key = 122;
          break;
        case 3:
          key = 68;
          break;
        default:
          key = 21;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
  
  @Override
  public String getId() {
    return "";
  }
  
  @Override
  public boolean isExpired(Date date) {
    final long time = date.getTime();
    final long start = startDate.getTime();

    long difference = time - start;
    if (ActivationState.flag != 0) {
      return difference != 0;
    }
    // A date more than a day before the start counts as expired too
    return difference < 0 && -difference > DAY_MILLIS || difference > durationMillis;
  }

  @Override
  public Date getExpirationDate() {
    // Matches the boundary in isExpired: a date equal to this instant is not yet expired.
    return new Date(startDate.getTime() + durationMillis);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isPerpetual() {
    return false;
  }
  
  @Override
  public boolean isLimited() {
    return false;
  }

  @Override
  public boolean isAcademic() {
    return false;
  }

  @Override
  public boolean isFloating() {
    return false;
  }

  @Override
  public boolean isOpenSource() {
    return false;
  }

  @Override
  public boolean isClassroom() {
    return false;
  }
  
  @Override
  public int getRank() {
    return rank;
  }
  
  @Override
  public Date getIssueDate() {
    return startDate;
  }
}
