/*
 * A function owning type parameters that narrows its return type element to a nullable
 * TypeScriptType, reports optional and overload-declaration flags, and lists overloads non-null.
 */
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSFunction;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TypeScriptFunction extends JSFunction, TypeScriptTypeParameterListOwner {
  boolean isOverloadDeclaration();
  @Override
  @Nullable TypeScriptType getReturnTypeElement();

  boolean isOptional();

  @NotNull
  List<TypeScriptFunction> getOverloadDeclarations();
}
