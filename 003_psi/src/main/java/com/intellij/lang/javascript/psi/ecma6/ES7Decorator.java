/*
 * A decorator element that is named, stub-based and owns a name identifier, while also providing
 * implicit elements and holding suppressions; it adds no members of its own.
 */
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSImplicitElementProvider;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSSuppressionHolder;
import com.intellij.lang.javascript.psi.stubs.ES7DecoratorStub;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.StubBasedPsiElement;

public interface ES7Decorator extends JSNamedElement, PsiNameIdentifierOwner, StubBasedPsiElement<ES7DecoratorStub>,
                                      JSImplicitElementProvider, JSSuppressionHolder {
}
