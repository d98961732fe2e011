/*
 * Holds only a nested AccessType enum, which defines no constants.
 */
package com.intellij.lang.javascript.psi.ecmal4;

public interface JSAttributeList {
  enum AccessType {
  }
}
