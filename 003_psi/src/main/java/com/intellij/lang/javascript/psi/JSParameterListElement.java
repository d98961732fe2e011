/*
 * A parameter-list entry that owns an initializer and can give a type element, which may be null;
 * EMPTY_ARRAY serves zero-length results.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface JSParameterListElement extends JSParameterItem, JSInitializerOwner, JSElement {
  JSParameterListElement[] EMPTY_ARRAY = new JSParameterListElement[0];

  @Nullable
  PsiElement getTypeElement();
}
