package com.jetbrains.ls.responses;

/** A floating-licence server answer, with the server lease "expiry:data" and its signature. */
public abstract class AbstractFloatingResponse extends AbstractResponse {
  private String serverLease;
  private String leaseSignature;

  public String getServerLease() {
    return serverLease;
  }

  public String getLeaseSignature() {
    return leaseSignature;
  }
}
