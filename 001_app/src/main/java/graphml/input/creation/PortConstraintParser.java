package graphml.input.creation;

import a.d.b.GraphmlKeys;
import a.d.b.XmlUtil;
import a.d.b.b.ContentFlags;
import a.d.b.b.ParseException;
import a.d.b.b.PortConstraintHandler;
import a.d.b.b.ReadContext;
import app.diagram.ArrowType;
import app.diagram.PortKeys;
import app.graph.NodeMap;
import app.graph.Edge;
import app.graph.PlaceholderNode;
import app.graph.ArrowMap;
import a.util.ObjectFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Handler implementation that reads the port constraint information of edges.
 */
public class PortConstraintParser implements PortConstraintHandler {

	/**
	 * When set, group ids are built through this factory. Otherwise the interned id string is
	 * used, so equal ids share one instance.
	 */
	private static ObjectFactory factory;

	static Class objectClass;

	public static int state;

	public static void setFactory(ObjectFactory newFactory) {
		factory = newFactory;
	}

	public static ObjectFactory getFactory(ObjectFactory other) {
		return factory;
	}

	/**
	 * Returns whether or not the given element is responsible for handling port constraint
	 * information, i.e. whether it carries the <code>portconstraints</code>
	 * value in its <code>yfiles.type</code> attribute.
	 */
	public boolean isPortConstraint(Element element) {
		// Only edge data elements can carry port constraints.
		if (!Toggles.bypass && !XmlUtil.matchesKey(element, GraphmlKeys.EDGE_DATA)) {
			return false;
		}
		return "portconstraints".equals(element.getAttribute("yfiles.type"));
	}

	/**
	 * Helper method that builds a port constraint from the given side and strength.
	 * @param side Side description copied from the constraint element.
	 * @param strength Strength description copied from the constraint element, where the strings are
	 * <code>"true"</code> and <code>"false"</code> for <code>true</code> and <code>false</code>
	 * respectively
	 */
	ArrowType parseSide(String side, String strength) {
		final boolean bypass = Toggles.bypass;
		final int singlePass = Toggles.SINGLE_PASS;
		int mask = 0;
		// isStrong first records whether the side matched, then holds the strength flag. Sides map
		// to masks north 1, south 2, east 4, west 8. An unknown or empty side gives mask 0.
		int isStrong = "north".equals(side) ? 1 : 0;
		decide: {
			if (!bypass) {
				if (isStrong != 0) {
					mask = 1;
					isStrong = singlePass;
					if (isStrong == 0) {
						// Only the exact string "true" means strong; "TRUE", an empty string or
						// anything else is weak. For example, ("east", "true") gives mask 4 and
						// strong.
						isStrong = "true".equals(strength) ? 1 : 0;
						break decide;
					}
				}
				isStrong = "south".equals(side) ? 1 : 0;
			}
			if (!bypass) {
				if (isStrong != 0) {
					mask = 2;
					isStrong = singlePass;
					if (isStrong == 0) {
						isStrong = "true".equals(strength) ? 1 : 0;
						break decide;
					}
				}
				isStrong = "east".equals(side) ? 1 : 0;
			}
			if (!bypass) {
				if (isStrong != 0) {
					mask = 4;
					isStrong = singlePass;
					if (isStrong == 0) {
						isStrong = "true".equals(strength) ? 1 : 0;
						break decide;
					}
				}
				isStrong = "west".equals(side) ? 1 : 0;
			}
			if (!bypass) {
				if (isStrong != 0) {
					mask = 8;
				}
				isStrong = "true".equals(strength) ? 1 : 0;
			}
		}
		// The byte cast is lossless, since the mask is at most 8.
		return ArrowType.create((byte) mask, isStrong != 0);
	}

	/* (non-Javadoc)
	 * @see a.d.b.b.PortConstraintHandler#getFlags()
	 */
	public ContentFlags getFlags() {
		return ContentFlags.EDGE;
	}

	/**
	 * Parses the port constraint element and assigns port constraint information
	 * for the currently processed edge.
	 */
	public void parsePortConstraints(ReadContext context, Node domNode) throws ParseException {
		final int singlePass = Toggles.SINGLE_PASS;

		// The current object must be an Edge, or the cast throws ClassCastException.
		final Edge edge = (Edge) context.getCurrentObject();
		final PlaceholderNode inputGraph = context.getGraph();
		Node current = domNode.getFirstChild();
		while (current != null) {
			if (current.getNodeType() == Node.ELEMENT_NODE) {
				final Element elem = (Element) current;
				if ("PortConstraint".equals(elem.getLocalName())) {
					final String endPoint = elem.getAttribute("endpoint");
					boolean checkTarget = true;
					if ("source".equals(endPoint)) {
						checkTarget = false;
						final String side = elem.getAttribute("side");
						final String strong = elem.getAttribute("strong");
						// DOM returns "" for a missing attribute. A constraint is stored when
						// either side or strength is present; a missing side yields mask 0.
						if (!"".equals(side) || !"".equals(strong)) {
							final ArrowMap p = findPort(inputGraph, PortKeys.SOURCE_PORT_CONSTRAINT_KEY);
							// With no Port registered for the key, the value is dropped without
							// error.
							if (p != null) {
								p.set(edge, parseSide(side, strong));
							}
						}
						final String id = elem.getAttribute("groupid");
						if (!"".equals(id)) {
							final ArrowMap p = findPort(inputGraph, PortKeys.SOURCE_GROUP_ID_KEY);
							final Object candidateGroup =
								factory != null
									? factory.create(id, objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object")))
									: id.intern();
							if (p != null) {
								p.set(edge, candidateGroup);
								checkTarget = singlePass != 0;
							}
						}
					}
					if (checkTarget && "target".equals(endPoint)) {
						final String side = elem.getAttribute("side");
						final String strong = elem.getAttribute("strong");
						if (!"".equals(side) || !"".equals(strong)) {
							final ArrowMap p = findPort(inputGraph, PortKeys.TARGET_PORT_CONSTRAINT_KEY);
							if (p != null) {
								p.set(edge, parseSide(side, strong));
							}
						}
						final String id = elem.getAttribute("groupid");
						if (!"".equals(id)) {
							final ArrowMap p = findPort(inputGraph, PortKeys.TARGET_GROUP_ID_KEY);
							final Object candidateGroup =
								factory != null
									? factory.create(id, objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object")))
									: id.intern();
							if (p != null) {
								p.set(edge, candidateGroup);
							}
						}
					}
				}
			}
			// Only direct children are scanned, and non-element nodes are skipped. With
			// Toggles.SINGLE_PASS nonzero, scanning stops after the first child.
			current = current.getNextSibling();
			if (singlePass != 0) {
				return;
			}
		}
	}

	/**
	 * Returns the data provider registered at the given graph for the given key
	 * if it is a {@link ArrowMap}, otherwise <code>null</code>.
	 */
	protected ArrowMap findPort(PlaceholderNode graph, Object dataKey) {
		final NodeMap provider = graph.getDataProvider(dataKey);
		// Returns null both when nothing is registered for the key and when the provider is not a
		// Port.
		if (!Toggles.bypass && !(provider instanceof ArrowMap)) {
			return null;
		}
		return (ArrowMap) provider;
	}

	/* (non-Javadoc)
	 * @see a.d.b.b.PortConstraintHandler#finish(a.d.b.b.ReadContext)
	 */
	public void finish(ReadContext context) throws ParseException {
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an error so callers need no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
