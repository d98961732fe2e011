// Stand-in for the platform's com.intellij.psi.PsiNameIdentifierOwner (outside code, not shipped here): only the members this project calls.
package com.intellij.psi;

public interface PsiNameIdentifierOwner {
}
