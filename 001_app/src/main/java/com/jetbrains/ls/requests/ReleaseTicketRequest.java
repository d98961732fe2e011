package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.ReleaseTicketResponse;

/**
 * Carries the fields of a ticket-release call, sent as JSON to rpc/ReleaseTicket. The token and
 * ticket id name the ticket being given back.
 */
public class ReleaseTicketRequest extends AbstractRequest<ReleaseTicketResponse> {
  private final long salt;
  private final String token;
  private final String ticketId;
  private final String machineId;
  private final String hostName;
  private final String userName;

  public ReleaseTicketRequest(long salt, String token, String ticketId, String machineId, String hostName, String userName) {
    this.salt = salt;
    this.token = token;
    this.ticketId = ticketId;
    this.machineId = machineId;
    this.hostName = hostName;
    this.userName = userName;
  }
}
