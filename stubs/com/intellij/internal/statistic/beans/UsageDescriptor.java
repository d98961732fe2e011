// Stand-in for the platform's com.intellij.internal.statistic.beans.UsageDescriptor (outside code, not shipped here): a usage key with its count, equal by key and count.
package com.intellij.internal.statistic.beans;

public final class UsageDescriptor {
  private final String key;
  private final int value;

  public UsageDescriptor(String key, int value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof UsageDescriptor && key.equals(((UsageDescriptor)o).key) && value == ((UsageDescriptor)o).value;
  }

  @Override
  public int hashCode() {
    return 31 * key.hashCode() + value;
  }
}
