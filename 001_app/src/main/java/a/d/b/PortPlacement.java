package a.d.b;

/**
 * Where an edge end sits on its node, as the GraphML creation plug-ins hand it on.
 */
public interface PortPlacement {
}
