/*
 * A stub-based statement that returns its declared variables as a non-null array and can add one
 * more variable by name with an initializer expression; a shared empty array and array factory
 * serve array results.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.stubs.JSVarStatementStub;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.util.ArrayFactory;

import org.jetbrains.annotations.NotNull;

public interface JSVarStatement extends JSStatement, StubBasedPsiElement<JSVarStatementStub> {
  JSVarStatement[] EMPTY_ARRAY = new JSVarStatement[0];
  ArrayFactory<JSVarStatement> ARRAY_FACTORY = new ArrayFactory<JSVarStatement>() {
    @Override
    @SuppressWarnings("unchecked")
    public JSVarStatement[] create(final int count) {
      // A count of zero reuses the shared EMPTY_ARRAY, so empty results allocate nothing.
      return count == 0? EMPTY_ARRAY : new JSVarStatement[count];
    }
  };

  @NotNull
  JSVariable[] getVariables();

  void declareVariable(String name, JSExpression initializer);
}
