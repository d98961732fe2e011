package com.intellij.ide.update;

/** The answer to a ticket check; only OK keeps a ticket. */
public enum TicketStatus { OK, REFUSED, DISCONNECTED }
