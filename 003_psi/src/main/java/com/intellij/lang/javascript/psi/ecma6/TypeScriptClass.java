/*
 * A class backed by TypeScriptClassStub that owns type parameters and returns its constructors as
 * a non-null array and its indirect super constructors as a non-null collection.
 */
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.stubs.TypeScriptClassStub;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface TypeScriptClass extends JSClass<TypeScriptClassStub>, TypeScriptTypeParameterListOwner{
  @NotNull
  Collection<JSFunction> getIndirectSuperConstructors();

  @NotNull
  JSFunction[] getConstructors();
}
