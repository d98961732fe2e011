/*
 * The view side of a registration window: the OK button's text and state, completion with a
 * result, and display.
 */
package com.intellij.ide.about.dialog;

import com.intellij.ide.about.CachedPages;

/** A registration window. */
interface CacheView {
  void setMessage(String text);

  void setOkEnabled(boolean enabled);

  void complete(CachedPages pages);

  void showDialog();
}
