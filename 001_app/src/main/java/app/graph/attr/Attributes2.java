/*
 * Keeps a flat map of attributes plus named child holders, and routes a stream of nested section
 * events to them. descend and ascend track the nesting depth. At depth zero, a section whose name
 * matches a registered child makes that child active, and every setter or nested event seen while
 * deeper is forwarded to it. When the section closes back to depth zero, ascend calls the child's
 * finish and then this holder's onChildAttached hook, so subclasses act on a completed child.
 * Children must be registered with putChild before the descend that should reach them.
 */
package app.graph.attr;

import java.util.HashMap;
import java.util.Map;

public class Attributes2 implements AttributeHolder {

    /**
     * Values by key as handed to the setters; the getters read them back as String, Number or a
     * boolean.
     */
    protected Map attributes;
    /**
     * Child holders by section name; one child instance is reused for every section with that
     * name.
     */
    protected Map children;
    /**
     * Child receiving nested events for the open top-level section; null at depth zero and while
     * inside an unregistered section.
     */
    protected Attributes2 activeChild;
    /**
     * Count of open sections at this level; only events arriving at zero are stored in this
     * holder's own map.
     */
    protected int depth;
    public static int pendingUpdates;
    public static boolean skipFlag;

    public Attributes2() {
        this.attributes = new HashMap();
        this.children = new HashMap();
    }

    public void putChild(String name, Attributes2 child) {
        this.children.put(name, child);
    }

    // Opens a nested section; at top level the child registered under that name starts collecting.
    public void descend(String name) {

        if (!skipFlag && this.depth == 0) {
            Attributes2 child = (Attributes2) this.children.get(name);
            if (skipFlag) {
                child.depth += 1;
                return;
            }

            // Unknown section: depth still rises so the matching ascend balances, but with no
            // active child its contents are dropped by the setters.
            if (child == null) {
                this.depth += 1;
                return;
            }

            this.activeChild = child;
            // Clearing on activation lets one child collect many sections in turn without values
            // carrying over.
            this.activeChild.clearAttributes();
            if (skipFlag) {
                return;
            }

            // With pendingUpdates at zero, the opening name is not passed on, so the child stays
            // at its own depth zero and takes the section's attributes itself.
            if (pendingUpdates == 0) {
                this.depth += 1;
                return;
            }
        }

        if (!skipFlag) {
            if (this.activeChild != null) {
                this.activeChild.descend(name);
            }
        }

        this.depth += 1;
    }

    // Closes a nested section; when back at top level the collecting child is finished and handed over.
    public void ascend(String name) {
        // Example: after descend("graphics") and descend("Line"), depth is 2; the first ascend
        // drops to 1 and forwards so the child leaves Line, the second reaches 0 and finishes the
        // child.
        this.depth--;
        Attributes2 target = this;
        if (!skipFlag) {
            if (this.depth == 0) {
                if (this.activeChild != null) {
                    // finish runs before onChildAttached so the hook sees the child's completed
                    // result, and the child is released afterwards.
                    this.activeChild.finish();
                    this.onChildAttached(this.activeChild);
                    this.activeChild = null;
                }
            }
            if (this.activeChild == null) {
                return;
            }
            target = this.activeChild;
        }
        target.ascend(name);
    }

    public void setStringAttribute(String key, String value) {
        Attributes2 target = this;
        if (!skipFlag) {
            if (this.depth == 0) {
                // At depth zero the value goes through setAttribute, which subclasses may override
                // to rewrite keys; deeper values pass to the active child, which repeats this test
                // at its own depth.
                this.setAttribute(key, value);
            }
            if (this.activeChild == null) {
                return;
            }
            target = this.activeChild;
        }
        target.setStringAttribute(key, value);
    }

    public void setNumberAttribute(String key, Number value) {
        Attributes2 target = this;
        if (!skipFlag) {
            if (this.depth == 0) {
                this.setAttribute(key, value);
            }
            if (this.activeChild == null) {
                return;
            }
            target = this.activeChild;
        }
        target.setNumberAttribute(key, value);
    }

    public void setAttribute(String key, Object value) {

        this.attributes.put(key, value);
    }

    /**
     * A Number counts as true when its int value is non-zero, so 0.5 reads false; any other value
     * is true only if its text is exactly "true", case-sensitive; a missing key is false.
     */
    public boolean getBoolean(String key) {

        Object obj = this.attributes.get(key);
        if (!skipFlag) {
            if (obj == null) {
                return false;
            }
        }
        boolean flag = obj instanceof Number;
        if (!skipFlag) {
            if (flag) {
                return ((Number) obj).intValue() != 0;
            }
            flag = "true".equals(obj.toString());
        }
        return flag;
    }


    public String getString(String key) {
        Object obj = this.attributes.get(key);
        if (!skipFlag) {
            if (obj == null) {
                return "";
            }
        }
        return obj.toString();
    }

    public double getDouble(String key) {
        Object obj = this.attributes.get(key);
        if (!skipFlag) {
            if (obj == null) {
                return 0.0;
            }
        }
        // A missing key gives 0.0, but a stored non-Number such as a String makes this cast throw
        // ClassCastException; the int getters behave the same way.
        Number num = (Number) obj;
        return num.doubleValue();
    }

    public double getDoubleOr(String key, double defaultValue) {
        Object obj = this.attributes.get(key);
        if (!skipFlag) {
            if (obj == null) {
                return defaultValue;
            }
        }
        Number num = (Number) obj;
        return num.doubleValue();
    }

    public int getInt(String key) {
        Object obj = this.attributes.get(key);
        if (!skipFlag) {
            if (obj == null) {
                return 0;
            }
        }
        Number num = (Number) obj;
        return num.intValue();
    }

    public int getIntOr(String key, int defaultValue) {

        Object obj = this.attributes.get(key);
        if (!skipFlag) {
            if (obj == null) {
                return defaultValue;
            }
        }
        Number num = (Number) obj;
        return num.intValue();
    }

    public void clearAttributes() {
        this.attributes.clear();
    }

    /**
     * Hook run by ascend when this holder's section closes; empty here.
     */
    public void finish() {
    }

    /**
     * Returns the live attribute map itself, so callers see later changes and clears.
     */
    public Object getWrapped() {
        return this.attributes;
    }

    public void onChildAttached(Attributes2 child) {
    }

    public int getDepth() {
        return this.depth;
    }

    public Map getAttributeMap() {
        return this.attributes;
    }

}
