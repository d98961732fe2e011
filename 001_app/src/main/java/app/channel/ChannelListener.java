package app.channel;

/**
 * Receives the events of an animation channel.
 */
public interface ChannelListener {

    void onEvent(ChannelEvent event);
}
