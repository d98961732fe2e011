/*
 * Holds a floating licence ticket, turns it into Java properties text and back, and answers the
 * Item checks from its own fields. getValue writes each non-null field along with the period,
 * version and permanent flag, and parse reads the same keys back. Expiry is the start date plus
 * the prolongation period, and every verification, exemption and request check answers false.
 */
package com.intellij.ide.update;

import com.intellij.dates.cache.Item;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.Properties;

/** A floating licence ticket: licence code, ticket id, prolongation period. Not verified by itself. */
public class BuildRecord implements Item {
  /**
   * The licence code, which is also returned as the item's header.
   */
  private final String licenseCode;
  private final long prolongationPeriod;
  /**
   * The ticket id, which is also returned as the item's body.
   */
  private final String ticketId;
  private final String details;
  private final int version;
  /**
   * Start of the ticket's validity; null makes isExpired true for every date and is written as an
   * absent "date" key.
   */
  private final Date date;
  /**
   * Not final because the constructor has no parameter for it: it is set afterwards, and parse
   * restores it from "permanent".
   */
  private boolean permanent;

  public BuildRecord(String licenseCode, long prolongationPeriod, String ticketId, String details, int version, Date date) {
    this.licenseCode = licenseCode;
    this.prolongationPeriod = prolongationPeriod;
    this.ticketId = ticketId;
    this.details = details;
    this.version = version;
    this.date = date;
  }

  /** Reads what {@link #getValue()} wrote; null if it is not a ticket. */
  public static BuildRecord parse(String value) {
    Properties p = new Properties();
    try {
      p.load(new StringReader(value));
      String date = p.getProperty("date");
      // Period and version are required: a missing key reaches Long.parseLong or Integer.parseInt
      // as null, which throws NumberFormatException, and the catch turns that into null.
      BuildRecord record = new BuildRecord(p.getProperty("code"), Long.parseLong(p.getProperty("period")), p.getProperty("ticket"),
                                           p.getProperty("details"), Integer.parseInt(p.getProperty("version")),
                                           date == null ? null : new Date(Long.parseLong(date)));
      // Boolean.parseBoolean gives false for a missing value or any text but "true", so an absent
      // key is not an error.
      record.setPermanent(Boolean.parseBoolean(p.getProperty("permanent")));
      return record;
    }
    catch (IOException | RuntimeException e) {
      // An IOException from load and a RuntimeException from a malformed number or escape both
      // mean the text is not a ticket.
      return null;
    }
  }

  public String getValue() {
    Properties p = new Properties();
    // Null fields are left out because Properties refuses null values; parse then reads them back
    // as null.
    if (licenseCode != null) p.setProperty("code", licenseCode);
    p.setProperty("period", String.valueOf(prolongationPeriod));
    if (ticketId != null) p.setProperty("ticket", ticketId);
    if (details != null) p.setProperty("details", details);
    p.setProperty("version", String.valueOf(version));
    if (date != null) p.setProperty("date", String.valueOf(date.getTime()));
    p.setProperty("permanent", String.valueOf(permanent));
    StringWriter out = new StringWriter();
    try {
      p.store(out, null);
    }
    catch (IOException e) {
      throw new IllegalStateException(e);
    }
    // Properties.store writes a timestamp comment line first even with a null comment; dropping
    // that leading "#" line leaves only the key=value lines.
    return out.toString().replaceFirst("^#.*\\R", "");
  }

  public String getLicenseCode() {
    return licenseCode;
  }

  public String getTicketId() {
    return ticketId;
  }

  public boolean isPermanent() {
    return permanent;
  }

  public void setPermanent(boolean permanent) {
    this.permanent = permanent;
  }

  public long getProlongationPeriod() {
    return prolongationPeriod;
  }

  /**
   * Example: a date at 1,000 ms with a period of 500 is expired for any d after 1,500, and still
   * valid at exactly 1,500.
   */
  @Override public boolean isExpired(Date d) { return date == null || d.getTime() > date.getTime() + prolongationPeriod; }
  @Override public boolean isVerified() { return false; }
  @Override public boolean hasInvalidData() { return false; }
  @Override public String getDetails() { return details; }
  @Override public boolean isExemptFromCheck() { return false; }
  @Override public boolean isCheckDisabled() { return false; }
  @Override public boolean isUpdateRequested() { return false; }
  @Override public Date getBuildDate() { return date; }
  @Override public String getHeader() { return licenseCode; }
  @Override public String getBody() { return ticketId; }
  @Override public Date getDate() { return date; }
  @Override public boolean isPending() { return false; }
  @Override public boolean isPerpetual() { return false; }
  @Override public boolean isEvaluation() { return false; }
  @Override public String getDescription() { return null; }
}
