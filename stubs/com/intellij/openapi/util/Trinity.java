// Stand-in for the platform's com.intellij.openapi.util.Trinity (outside code, not shipped here): three values.
package com.intellij.openapi.util;

public class Trinity<A, B, C> {
  private final A first;
  private final B second;
  private final C third;

  private Trinity(A first, B second, C third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  public static <A, B, C> Trinity<A, B, C> create(A first, B second, C third) {
    return new Trinity<>(first, second, third);
  }

  public A getFirst() {
    return first;
  }

  public B getSecond() {
    return second;
  }

  public C getThird() {
    return third;
  }
}
