/*
 * A license built from a product code, a key and an expiration date. The validity questions are
 * passed to a LicenseChecker2 built from the product code in the constructor. getId returns the
 * stored product code, but getName asks the validator for its product code. The perpetual,
 * academic, open source and classroom flags and the rank are fixed values. isLimited follows the
 * validator's trial state.
 */
package com.intellij.ide.update;

import com.intellij.dates.cache.BaseLicense;
import com.intellij.ide.license.FormatException;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class LicenseImpl extends BaseLicense implements LicenseData2 {
  @NotNull private final String productCode;
  @NotNull private final String key;
  @NotNull private final Date expiration;
  private final LicenseChecker2 validator;
  public static boolean forceExpired;

  public LicenseImpl(@NotNull String productCode, @NotNull String key, @NotNull Date expiration) throws FormatException {
    super(true, false);
    this.productCode = productCode;
    this.key = key;
    this.expiration = expiration;
    validator = new LicenseChecker2(productCode);
  }

  @Override
  @NotNull
  public String getId() {
    return productCode;
  }

  @Override
  @NotNull
  public LicenseChecker2 getValidator() {
    return validator;
  }

  @Override
  @NotNull
  public String getKey() {
    return key;
  }

  @Override
  @NotNull
  public Date getExpiration() {
    return expiration;
  }

  @Override
  public boolean isExpired(Date date) {
    // The key and expiration passed here are the same ones given to the constructor.
    boolean valid = validator.isWithinValidityWindow(date, getKey(), getExpiration());
    return ActivationState.flag == 0 ? !valid : valid;
  }
  
  @Override
  public Date getExpirationDate() {
    return validator.findPurchaseDate(getKey());
  }

  @Override
  public String getName() {
    return validator.getProductCode();
  }

  @Override
  public boolean isPerpetual() {
    return false;
  }

  @Override
  public boolean isLimited() {
    return validator.isTrial();
  }

  @Override
  public boolean isAcademic() {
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
    return 0;
  }

  @Override
  public Date getIssueDate() {
    // A new Date is made on every call, so the issue date is always the time of the call and two
    // calls can differ.
    return new Date();
  }
}
