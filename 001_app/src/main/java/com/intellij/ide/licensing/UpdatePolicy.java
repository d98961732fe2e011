/*
 * Decides whether a licence item needs an update; it may throw UpdateError instead of answering.
 */
package com.intellij.ide.licensing;

import com.intellij.dates.cache.Item;
import com.intellij.ide.update.UpdateError;

public interface UpdatePolicy {
  boolean shouldUpdate(Item item) throws UpdateError;
}
