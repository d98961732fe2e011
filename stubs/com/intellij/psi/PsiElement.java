// Stand-in for the platform's com.intellij.psi.PsiElement (outside code, not shipped here): only the members this project calls.
package com.intellij.psi;

public interface PsiElement {
}
