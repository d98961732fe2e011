package a.f.a.layout;

import app.tree.layout.LayoutStrategy;

/**
 * The group nodes' default layout strategy.
 */
public class DefaultLayout implements LayoutStrategy {
}
