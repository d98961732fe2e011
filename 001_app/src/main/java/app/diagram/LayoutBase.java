package app.diagram;

/**
 * Base of layout stages that run around a core layouter.
 */
public abstract class LayoutBase implements ConnectionParams {

    private ConnectionParams coreLayouter;

    public ConnectionParams getCoreLayouter() {
        return coreLayouter;
    }

    public void setCoreLayouter(ConnectionParams coreLayouter) {
        this.coreLayouter = coreLayouter;
    }
}
