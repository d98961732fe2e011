// Stand-in for org.jetbrains.dekaf.util.Version of the dekaf database-access library (outside code, not served here):
// a version compared numerically, component by component; a missing component counts as 0.
package org.jetbrains.dekaf.util;

public final class Version implements Comparable<Version> {
  private final int[] myComponents;

  private Version(int[] components) {
    myComponents = components.clone();
  }

  public static Version of(int... components) {
    return new Version(components);
  }

  @Override
  public int compareTo(Version other) {
    for (int i = 0; i < Math.max(myComponents.length, other.myComponents.length); i++) {
      int c = Integer.compare(component(i), other.component(i));
      if (c != 0) return c;
    }
    return 0;
  }

  private int component(int i) {
    return i < myComponents.length ? myComponents[i] : 0;
  }
}
