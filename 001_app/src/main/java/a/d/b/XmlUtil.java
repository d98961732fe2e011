package a.d.b;

import org.w3c.dom.Element;

/**
 * DOM helpers for GraphML key elements.
 */
public final class XmlUtil {

    private XmlUtil() {
    }

    /** Whether the key element declares data for the scope; a key for "all" serves every scope. */
    public static boolean matchesKey(Element key, Object scope) {
        String declared = key.getAttribute("for");
        return declared.equals(scope) || "all".equals(declared);
    }
}
