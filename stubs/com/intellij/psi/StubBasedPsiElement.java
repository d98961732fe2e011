// Stand-in for the platform's com.intellij.psi.StubBasedPsiElement (outside code, not shipped here): only the members this project calls.
package com.intellij.psi;

public interface StubBasedPsiElement<Stub> {
}
