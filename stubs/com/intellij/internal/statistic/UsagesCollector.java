// Stand-in for the platform's com.intellij.internal.statistic.UsagesCollector (outside code, not shipped here): the collector type and its extension point name.
package com.intellij.internal.statistic;

import com.intellij.internal.statistic.beans.GroupDescriptor;
import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.Set;

public abstract class UsagesCollector {
  public static final ExtensionPointName<UsagesCollector> EP_NAME = new ExtensionPointName<>("com.intellij.statistics.usagesCollector");

  public abstract GroupDescriptor getGroupId();

  public abstract Set<UsageDescriptor> getUsages() throws CollectUsagesException;
}
