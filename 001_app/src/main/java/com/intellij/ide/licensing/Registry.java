package com.intellij.ide.licensing;

/** The products this code licenses. */
public enum Registry {
  APPCODE, CLION;

  /** The product code. */
  public String getCurrent() {
    return name();
  }

  /** The file name prefix of the product's trial file. */
  public String getPrefix() {
    return name().toLowerCase();
  }
}
