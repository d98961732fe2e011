/*
 * Carries the fields of a ticket-prolongation call, sent as JSON to rpc/ProlongTicket. The token
 * and ticket id name the ticket being extended.
 */
package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.ProlongTicketResponse;

public class ProlongTicketRequest extends AbstractRequest<ProlongTicketResponse> {
  private final long salt;
  private final String token;
  private final String ticketId;
  private final String machineId;
  private final String hostName;
  private final String userName;

  public ProlongTicketRequest(long salt, String token, String ticketId, String machineId, String hostName, String userName) {
    this.salt = salt;
    this.token = token;
    this.ticketId = ticketId;
    this.machineId = machineId;
    this.hostName = hostName;
    this.userName = userName;
  }
}
