/*
 * Carries the fields of a permanent-activation call. They are sent as JSON to
 * rpc/GetPermanentActivation, together with the inherited build number, and the answer is read as
 * a GetPermanentActivationResponse.
 */
package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.GetPermanentActivationResponse;

public class GetPermanentActivationRequest extends AbstractRequest<GetPermanentActivationResponse> {
  private final long salt;
  private final String activationCode;
  private final String type;
  private final String machineId;
  private final String hostName;
  private final String userName;

  public GetPermanentActivationRequest(long salt, String activationCode, String type, String machineId, String hostName, String userName) {
    this.salt = salt;
    this.activationCode = activationCode;
    this.type = type;
    this.machineId = machineId;
    this.hostName = hostName;
    this.userName = userName;
  }
}
