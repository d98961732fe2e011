/*
 * Adds a ticket id and the ticket's properties as raw text to the floating answer;
 * parseTicketProperties builds a new map from that text on each call.
 */
package com.jetbrains.ls.responses;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ObtainPermanentTicketResponse extends AbstractFloatingResponse {
  private String ticketId;
  private String ticketProperties;

  public String getTicketId() {
    return ticketId;
  }

  /** The ticket's "name=value" lines. */
  public Map<String, String> parseTicketProperties() {
    Map<String, String> result = new HashMap<>();
    // Null text gives an empty map.
    if (ticketProperties == null) return result;
    Properties properties = new Properties();
    try {
      // Properties syntax applies: ':' also splits name from value, and '#' lines are skipped.
      properties.load(new StringReader(ticketProperties));
    }
    catch (IOException e) {
      throw new IllegalStateException(e);
    }
    properties.stringPropertyNames().forEach(name -> result.put(name, properties.getProperty(name)));
    return result;
  }
}
