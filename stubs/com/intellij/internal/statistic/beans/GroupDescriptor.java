// Stand-in for the platform's com.intellij.internal.statistic.beans.GroupDescriptor (outside code, not shipped here): a usage group id.
package com.intellij.internal.statistic.beans;

public final class GroupDescriptor {
  private final String id;

  private GroupDescriptor(String id) {
    this.id = id;
  }

  public static GroupDescriptor create(String id) {
    return new GroupDescriptor(id);
  }
}
