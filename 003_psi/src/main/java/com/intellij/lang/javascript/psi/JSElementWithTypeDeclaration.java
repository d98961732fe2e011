/*
 * Exposes an element's declared JSType and the PSI element that spells out the type; either may be
 * null.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface JSElementWithTypeDeclaration {
  @Nullable
  JSType getType();

  @Nullable
  PsiElement getTypeElement();
}
