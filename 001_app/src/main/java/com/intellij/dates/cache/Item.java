/*
 * Describes a licence-like entry through queries. The expiry checks without a date test against
 * now, and isExpiredAt only forwards to isExpired.
 */
package com.intellij.dates.cache;

import java.util.Date;

/** A licence-like entry: a licence, a trial, a ticket or a marker. */
public interface Item {
  boolean isExpired(Date date);

  /**
   * Reads the current time with new Date() on each call.
   */
  default boolean isExpired() {
    return isExpired(new Date());
  }

  default boolean isExpiredAt(Date date) {
    return isExpired(date);
  }

  boolean isVerified();

  boolean hasInvalidData();

  String getDetails();

  boolean isExemptFromCheck();

  boolean isCheckDisabled();

  boolean isUpdateRequested();

  Date getBuildDate();

  String getHeader();

  String getBody();

  Date getDate();

  boolean isPending();

  boolean isPerpetual();

  boolean isEvaluation();

  String getDescription();
}
