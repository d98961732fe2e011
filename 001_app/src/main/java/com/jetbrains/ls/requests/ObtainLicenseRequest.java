/*
 * Carries the fields of a licence call, sent as JSON to rpc/ObtainLicense and answered by an
 * ObtainLicenseResponse. Field names become the JSON keys.
 */
package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.ObtainLicenseResponse;

public class ObtainLicenseRequest extends AbstractRequest<ObtainLicenseResponse> {
  private final long salt;
  private final String productFamilyId;
  private final String machineId;
  private final String hostName;
  private final String userName;
  private final String userEmail;
  private final String validationKey;
  /**
   * A primitive, so it is always sent, as 0 if the caller passes 0.
   */
  private final int numberOfLicenses;
  private final long licenseTag;

  public ObtainLicenseRequest(long salt, String productFamilyId, String machineId, String hostName, String userName, String userEmail, String validationKey, int numberOfLicenses, long licenseTag) {
    this.salt = salt;
    this.productFamilyId = productFamilyId;
    this.machineId = machineId;
    this.hostName = hostName;
    this.userName = userName;
    this.userEmail = userEmail;
    this.validationKey = validationKey;
    this.numberOfLicenses = numberOfLicenses;
    this.licenseTag = licenseTag;
  }
}
