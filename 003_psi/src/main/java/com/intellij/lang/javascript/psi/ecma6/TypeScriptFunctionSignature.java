/*
 * Joins type member, function and computed property name owner into one signature element.
 */
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptFunctionSignature extends TypeScriptTypeMember, TypeScriptFunction, JSComputedPropertyNameOwner {
}
