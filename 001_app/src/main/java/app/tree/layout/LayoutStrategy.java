package app.tree.layout;

/**
 * How a group node arranges its content.
 */
public interface LayoutStrategy {
}
