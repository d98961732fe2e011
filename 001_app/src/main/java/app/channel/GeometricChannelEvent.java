package app.channel;

/**
 * The source of a frame event that changes geometry.
 */
public interface GeometricChannelEvent {

    /** Whether the frame completes the geometric change. */
    boolean isComplete();

    /** Whether the change touches what the view shows. */
    boolean isRelevant();
}
