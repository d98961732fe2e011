/*
 * Adds a long prolongation period to the permanent-ticket answer.
 */
package com.jetbrains.ls.responses;

public class ObtainTicketResponse extends ObtainPermanentTicketResponse {
  private long prolongationPeriod;

  public long getProlongationPeriod() {
    return prolongationPeriod;
  }
}
