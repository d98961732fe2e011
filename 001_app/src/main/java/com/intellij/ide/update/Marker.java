/*
 * An item that licenses nothing: it is always expired, never verified, exempt, pending, perpetual
 * or evaluation, and has no dates, header, body or text. Any check that needs an unexpired or
 * verified item therefore rejects it.
 */
package com.intellij.ide.update;

import com.intellij.dates.cache.Item;

import java.util.Date;

/** The tag a data file can hold instead of a licence; it licenses nothing. */
public class Marker implements Item {
  /**
   * The argument is ignored, so this is true for every date, null included.
   */
  @Override public boolean isExpired(Date date) { return true; }
  @Override public boolean isVerified() { return false; }
  @Override public boolean hasInvalidData() { return false; }
  @Override public String getDetails() { return null; }
  @Override public boolean isExemptFromCheck() { return false; }
  @Override public boolean isCheckDisabled() { return false; }
  @Override public boolean isUpdateRequested() { return false; }
  @Override public Date getBuildDate() { return null; }
  @Override public String getHeader() { return null; }
  @Override public String getBody() { return null; }
  @Override public Date getDate() { return null; }
  @Override public boolean isPending() { return false; }
  @Override public boolean isPerpetual() { return false; }
  @Override public boolean isEvaluation() { return false; }
  @Override public String getDescription() { return null; }
}
