package app.channel;

import java.util.EventObject;

/**
 * An event of an animation channel: type 0 is a frame (its source may be a
 * {@link GeometricChannelEvent}), 3 the start and 4 the end of a run.
 */
public class ChannelEvent extends EventObject {

    private final int type;

    public ChannelEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
