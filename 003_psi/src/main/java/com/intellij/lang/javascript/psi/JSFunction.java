/*
 * Declares one getter for a return type element, which may be null.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public interface JSFunction {
  @Nullable
  PsiElement getReturnTypeElement();
}
