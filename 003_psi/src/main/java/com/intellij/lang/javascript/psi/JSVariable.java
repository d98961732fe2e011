/*
 * A variable element combining a qualified name, an attribute list, an initializer and a type
 * declaration. Several nullable getters view the initializer in different forms (an expression,
 * literal or reference text, or a function expression), while setInitializer replaces it and may
 * throw IncorrectOperationException. It also reports const, local and block-scope flags and the
 * element that forms its declaration scope.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayFactory;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nullable;

public interface JSVariable extends JSQualifiedNamedElement, JSAttributeListOwner, JSInitializerOwner, JSElementWithTypeDeclaration {
  JSVariable[] EMPTY_ARRAY = new JSVariable[0];
  ArrayFactory<JSVariable> ARRAY_FACTORY = new ArrayFactory<JSVariable>() {
    @Override
    @SuppressWarnings("unchecked")
    public JSVariable[] create(final int count) {
      // A count of zero reuses the shared EMPTY_ARRAY; any other count gets a new array.
      return count == 0? EMPTY_ARRAY : new JSVariable[count];
    }
  };

  @Nullable
  JSExpression getInitializerOrStub();

  @Nullable
  String getLiteralOrReferenceInitializerText();

  @Nullable
  JSFunctionExpression tryGetFunctionExpressionInitializer();

  void setInitializer(JSExpression initializer) throws IncorrectOperationException;

  @Deprecated
  @Nullable
  String getTypeString();

  boolean isConst();
  boolean isLocal();

  boolean hasBlockScope();

  PsiElement getDeclarationScope();
}
