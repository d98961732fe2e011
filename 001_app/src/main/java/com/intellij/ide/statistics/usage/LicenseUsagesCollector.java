/*
 * Reports license-state usage counts to the statistics framework, under a group id taken from a
 * table of strings decoded when the class loads. getUsages delegates to collectUsages, which picks
 * descriptor keys from that table based on the LicenseContext. A registered, non-evaluation
 * context with an activation yields two descriptors, one for item validity and one for the key
 * check. An evaluation context yields one descriptor, and every other case, including any thrown
 * error, yields an empty set.
 */
package com.intellij.ide.statistics.usage;

import com.intellij.ide.licensing.ActivationContext;
import com.intellij.ide.licensing.LicenseContext;
import com.intellij.ide.update.AbstractActivator;
import com.intellij.ide.statistics.update.ItemLoader;
import com.intellij.idea.Main;
import com.intellij.internal.statistic.CollectUsagesException;
import com.intellij.internal.statistic.UsagesCollector;
import com.intellij.internal.statistic.beans.GroupDescriptor;
import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.dates.cache.Item;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class LicenseUsagesCollector extends UsagesCollector {
  public static int counter;
  private static final String[] strings;

  @Override
  @NotNull
  public GroupDescriptor getGroupId() {
    // Entry 20 of the 22-entry table, so the index is in range.
    return GroupDescriptor.create(strings[20]);
  }

  @Override
  @NotNull
  public Set<UsageDescriptor> getUsages()
    throws CollectUsagesException
  {
    return collectUsages();
  }

  @NotNull
  private static Set<UsageDescriptor> collectUsages()
  {
    try {
      // Headless runs return before the license context is touched.
      if (Main.isHeadless()) {
        return Collections.emptySet();
      }

      LicenseContext context = LicenseContext.getInstance();
      // All three must hold; a registered non-evaluation context lacking an activation falls
      // through to the empty result below.
      if (context.isRegistered() && !context.isEvaluation() && context.hasActivation()) {
        ActivationContext activation = context.getActivation();
        Item item = activation.getState().getItem();
        // When the activation state holds no item, ItemLoader is tried, and a null from it leaves
        // valid false.
        if (item == null) {
          item = ItemLoader.load(activation);
        }
        boolean valid = item != null && !item.isExpired(new Date());
        // The key is only checked when the item is invalid, so valid true always pairs with
        // strings[4]; e.g. an expired item and a key passing isValid give strings[16] and
        // strings[7].
        boolean activated = !valid && AbstractActivator.isValid(activation.getLicenseKey());

        Set<UsageDescriptor> usages = new HashSet<>();
        usages.add(new UsageDescriptor(valid ? strings[5] : strings[16], 1));
        usages.add(new UsageDescriptor(activated ? strings[7] : strings[4], 1));
        return usages;
      }

      if (!context.isEvaluation()) {
        return Collections.emptySet();
      }
      // Only evaluation contexts reach here; registration chooses entry 14 over entry 11.
      return Collections.singleton(new UsageDescriptor(context.isRegistered() ? strings[14] : strings[11], 1));
    } catch (Throwable e) {
      // Any Throwable, including errors from loading, yields an empty set instead of propagating.
      return Collections.emptySet();
    }
  }

  // Strings are stored XOR-obfuscated and decoded when the class is loaded.
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 72;
          break;
        case 1:
          key = 37;
          break;
        case 2:
          key = 22;
          break;
        case 3:
          key = 92;
          break;
        default:
          key = 105;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  static {
    // Entry i of strings is decoded from entry i here, so the indexes used above keep this order.
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "", ""
    };
    strings = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      strings[i] = decode(encoded[i]);
    }
  }
}
