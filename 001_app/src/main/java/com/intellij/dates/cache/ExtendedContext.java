/*
 * Exposes a date, and the expiration date defaults to that same date.
 */
package com.intellij.dates.cache;

import java.util.Date;

public interface ExtendedContext {
  Date getDate();

  default Date getExpirationDate() {
    return getDate();
  }
}
