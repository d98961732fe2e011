package com.intellij.ide.about;

import com.intellij.dates.cache.Item;

/** The licence state a check works on: its item, if any. */
public interface CachedPages {
  Item getItem();
}
