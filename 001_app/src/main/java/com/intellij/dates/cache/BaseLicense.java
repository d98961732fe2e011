/*
 * Gives licence entries fixed answers for most Item queries. The verified and invalid-data flags
 * are set once in the constructor, the header and details repeat the name, the body is the id, and
 * the build and start dates are the issue date. Subclasses supply the licence fields and must
 * still implement isExpired(Date) and isPerpetual.
 */
package com.intellij.dates.cache;

import java.util.Date;

/** A licence entry; whether it is verified and whether it holds invalid data is fixed when it is made. */
public abstract class BaseLicense implements Item {
  private final boolean verified;
  private final boolean invalidData;

  protected BaseLicense(boolean verified, boolean invalidData) {
    this.verified = verified;
    this.invalidData = invalidData;
  }

  public abstract String getId();

  public abstract Date getExpirationDate();

  public abstract String getName();

  public abstract boolean isLimited();

  public abstract boolean isAcademic();

  public abstract boolean isOpenSource();

  public abstract boolean isClassroom();

  public abstract int getRank();

  public abstract Date getIssueDate();

  /**
   * An entry is not floating unless a subclass overrides this.
   */
  public boolean isFloating() {
    return false;
  }

  @Override
  public boolean isVerified() {
    return verified;
  }

  @Override
  public boolean hasInvalidData() {
    return invalidData;
  }

  @Override
  public String getDetails() {
    return getName();
  }

  /**
   * The exempt, check-disabled, update-requested, pending and evaluation queries all answer false
   * here.
   */
  @Override
  public boolean isExemptFromCheck() {
    return false;
  }

  @Override
  public boolean isCheckDisabled() {
    return false;
  }

  @Override
  public boolean isUpdateRequested() {
    return false;
  }

  @Override
  public Date getBuildDate() {
    return getIssueDate();
  }

  @Override
  public String getHeader() {
    return getName();
  }

  @Override
  public String getBody() {
    return getId();
  }

  /** The start of the licence (the trial start for a trial). */
  @Override
  public Date getDate() {
    return getIssueDate();
  }

  @Override
  public boolean isPending() {
    return false;
  }

  @Override
  public boolean isEvaluation() {
    return false;
  }

  @Override
  public String getDescription() {
    return null;
  }
}
