package com.intellij.ide.statistics.update;

import com.intellij.dates.cache.Item;
import com.intellij.ide.licensing.ActivationContext;
import com.intellij.ide.update.DataFile;

public class ItemLoader {
  /** The licence kept in the context's data file, else its saved trial. */
  public static Item load(ActivationContext context) {
    DataFile file = context.getDataFile();
    Item item = file == null ? null : file.load();
    return item != null ? item : context.loadBuildInfo();
  }
}
