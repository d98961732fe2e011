package com.intellij.ide.about.dialog;

import javax.swing.JPanel;

/** The content of a registration window. */
interface CacheDialogController {
  void refresh();

  JPanel createPanel();

  void apply();

  void load();
}
