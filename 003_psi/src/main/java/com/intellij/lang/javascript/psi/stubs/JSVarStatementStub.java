/*
 * Empty interface without methods or super-interfaces.
 */
package com.intellij.lang.javascript.psi.stubs;

public interface JSVarStatementStub {
}
