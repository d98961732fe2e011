/*
 * Holds the values of one licence-validation request in final fields set once by the constructor,
 * and parameterizes AbstractRequest with ValidateLicenseResponse.
 */
package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.ValidateLicenseResponse;

public class ValidateLicenseRequest extends AbstractRequest<ValidateLicenseResponse> {
  private final long salt;
  private final String productFamilyId;
  private final String userEmail;
  /**
   * Kept as a String, unlike the long salt above.
   */
  private final String clientSalt;
  private final String machineId;
  private final String hostName;
  private final String userName;
  private final String validationKey;
  private final String licenseServerId;
  private final int numberOfLicenses;
  private final long licenseTag;

  /**
   * Stores each argument as given, without checks; eight of the eleven parameters are Strings, so
   * a swapped pair still compiles and callers must keep this order, with the int count and long
   * tag last.
   */
  public ValidateLicenseRequest(long salt, String productFamilyId, String userEmail, String clientSalt, String machineId, String hostName, String userName, String validationKey, String licenseServerId, int numberOfLicenses, long licenseTag) {
    this.salt = salt;
    this.productFamilyId = productFamilyId;
    this.userEmail = userEmail;
    this.clientSalt = clientSalt;
    this.machineId = machineId;
    this.hostName = hostName;
    this.userName = userName;
    this.validationKey = validationKey;
    this.licenseServerId = licenseServerId;
    this.numberOfLicenses = numberOfLicenses;
    this.licenseTag = licenseTag;
  }
}
