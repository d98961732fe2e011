/*
 * Adds nothing to PsiElement; every member comes from that interface.
 */
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.psi.PsiElement;

public interface TypeScriptType extends PsiElement {
}
