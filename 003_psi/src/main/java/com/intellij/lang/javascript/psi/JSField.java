/*
 * A qualified-named field carrying a type declaration, which reports whether it is const and may
 * have no initializer.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

import org.jetbrains.annotations.Nullable;

public interface JSField extends JSQualifiedNamedElement, JSElementWithTypeDeclaration {
  boolean isConst();

  @Nullable
  JSExpression getInitializer();
}
