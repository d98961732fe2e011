package app.channel;

/**
 * A change a {@link Channel} plays: it shows the state at a fraction of the run.
 */
public interface Ticket {

    /** Shows the state at {@code fraction}, from 0 (the start) to 1 (the end). */
    void apply(double fraction);
}
