/*
 * Carries the fields of a key-exchange call to the licence server. ApiClient sends the fields as
 * JSON to rpc/ExchangeKey, a name taken from the class name minus "Request", so renaming a field
 * or the class changes what is sent.
 */
package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.ExchangeKeyResponse;

/**
 * ApiClient takes the response class from the direct type argument of AbstractRequest, so this
 * class must extend it directly with a concrete type.
 */
public class ExchangeKeyRequest extends AbstractRequest<ExchangeKeyResponse> {
  private final long salt;
  private final String productFamilyId;
  private final String machineId;
  private final String hostName;
  private final String userName;
  private final String userEmail;
  private final String keyToValidate;
  private final String validationKey;
  private final String licenseServerId;

  public ExchangeKeyRequest(long salt, String productFamilyId, String machineId, String hostName, String userName, String userEmail, String keyToValidate, String validationKey, String licenseServerId) {
    this.salt = salt;
    this.productFamilyId = productFamilyId;
    this.machineId = machineId;
    this.hostName = hostName;
    this.userName = userName;
    this.userEmail = userEmail;
    this.keyToValidate = keyToValidate;
    this.validationKey = validationKey;
    this.licenseServerId = licenseServerId;
  }
}
