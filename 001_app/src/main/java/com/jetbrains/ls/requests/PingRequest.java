package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.PingResponse;

/**
 * Unlike the other requests, its fields are filled through setters, so any unset field keeps its
 * default: Gson leaves out null strings by default and sends 0 for salt.
 */
public class PingRequest extends AbstractRequest<PingResponse> {
  private String machineId;
  private String userName;
  private String hostName;
  private String productFamilyId;
  private long salt;

  public void setMachineId(String machineId) {
    this.machineId = machineId;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setHostName(String hostName) {
    this.hostName = hostName;
  }

  public void setProductFamilyId(String productFamilyId) {
    this.productFamilyId = productFamilyId;
  }

  public void setSalt(long salt) {
    this.salt = salt;
  }
}
