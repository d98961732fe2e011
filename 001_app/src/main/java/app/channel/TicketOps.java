package app.channel;

/**
 * Operations on tickets.
 */
public final class TicketOps {

    private TicketOps() {
    }

    /** The ticket played slowly at the start and the end, and faster in between. */
    public static Ticket smooth(final Ticket ticket) {
        return new Ticket() {
            public void apply(double f) {
                ticket.apply(f * f * (3 - 2 * f));
            }
        };
    }
}
