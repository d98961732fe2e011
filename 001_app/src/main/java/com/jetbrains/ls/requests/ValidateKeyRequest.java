/*
 * Holds the values of one key-validation request in final fields set once by the constructor, and
 * parameterizes AbstractRequest with ValidateKeyResponse.
 */
package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.ValidateKeyResponse;

public class ValidateKeyRequest extends AbstractRequest<ValidateKeyResponse> {
  private final long salt;
  private final String productFamilyId;
  private final String machineId;
  private final String hostName;
  private final String userName;
  private final String userEmail;
  private final String licenseServerId;

  /**
   * Stores each argument as given, without checks; six of the seven parameters are Strings, so a
   * swapped pair still compiles and callers must keep this order.
   */
  public ValidateKeyRequest(long salt, String productFamilyId, String machineId, String hostName, String userName, String userEmail, String licenseServerId) {
    this.salt = salt;
    this.productFamilyId = productFamilyId;
    this.machineId = machineId;
    this.hostName = hostName;
    this.userName = userName;
    this.userEmail = userEmail;
    this.licenseServerId = licenseServerId;
  }
}
