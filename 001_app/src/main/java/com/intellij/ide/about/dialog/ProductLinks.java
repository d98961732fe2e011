package com.intellij.ide.about.dialog;

/** What the dialogs show about a product: its name and description, and the links made from them. */
public abstract class ProductLinks {
  public abstract String getDisplayName();

  public abstract String getDescription();

  public String getProductUrl() {
    return getDescription();
  }

  public String getSupportUrl() {
    return getDescription();
  }

  public String getProductCode() {
    return getDisplayName();
  }
}
