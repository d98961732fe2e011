/*
 * Carries the fields of a permanent-ticket call, sent as JSON to rpc/ObtainPermanentTicket. Beyond
 * the plain ticket call it also sends the user's email and password, both serialised as ordinary
 * JSON fields.
 */
package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.ObtainPermanentTicketResponse;

public class ObtainPermanentTicketRequest extends AbstractRequest<ObtainPermanentTicketResponse> {
  private final long salt;
  private final String productFamilyId;
  private final int numberOfLicenses;
  private final int duration;
  private final boolean singleMachine;
  private final String machineId;
  private final String hostName;
  private final String userName;
  private final String email;
  private final String password;

  /**
   * The parameters come in the same order as the fields; the numbers and the singleMachine flag
   * are primitives and are always sent.
   */
  public ObtainPermanentTicketRequest(long salt, String productFamilyId, int numberOfLicenses, int duration, boolean singleMachine, String machineId, String hostName, String userName, String email, String password) {
    this.salt = salt;
    this.productFamilyId = productFamilyId;
    this.numberOfLicenses = numberOfLicenses;
    this.duration = duration;
    this.singleMachine = singleMachine;
    this.machineId = machineId;
    this.hostName = hostName;
    this.userName = userName;
    this.email = email;
    this.password = password;
  }
}
