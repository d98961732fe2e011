package com.intellij.ide.about;

/** Who opened a registration dialog and hears how it ends. */
public interface CacheOwner {
  boolean useProductCancelText();

  void pagesReady(CachedPages pages);

  void cancelled();
}
