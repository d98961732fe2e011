/*
 * Declares no members; it is only a type.
 */
package com.intellij.lang.javascript.psi.stubs;

public interface ES7DecoratorStub {
}
