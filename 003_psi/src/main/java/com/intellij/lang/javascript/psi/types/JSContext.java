/*
 * Empty interface in the types package, declaring no members.
 */
package com.intellij.lang.javascript.psi.types;

public interface JSContext {
}
