/*
 * Describes a named JavaScript element's namespace, qualified name, context, access type, export
 * and deprecation flags, and whether it is a class, an interface or neither.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.types.JSContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSElementBase extends JSNamedElementBase {
  /**
   * Because isClassOrInterface is non-null, NONE is the answer for elements that are neither a
   * class nor an interface.
   */
  enum ClassOrInterface {
    CLASS,
    INTERFACE,
    NONE
  }

  @Nullable
  JSQualifiedName getNamespace();

  @Nullable
  String getQualifiedName();

  boolean isNamespaceExplicitlyDeclared();

  @NotNull
  JSContext getJSContext();

  @NotNull
  JSAttributeList.AccessType getAccessType();

  boolean isExported();

  boolean isDeprecated();

  @NotNull
  ClassOrInterface isClassOrInterface();
}
