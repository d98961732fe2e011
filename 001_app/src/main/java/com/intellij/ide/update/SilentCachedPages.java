package com.intellij.ide.update;

import com.intellij.dates.cache.Item;
import com.intellij.ide.about.CachedPages;

/** Licence state that is accepted without telling the user. */
class SilentCachedPages implements CachedPages {
  private final Item item;

  SilentCachedPages(Item item) {
    this.item = item;
  }

  @Override
  public Item getItem() {
    return item;
  }
}
