/*
 * Empty interface, declaring neither methods nor constants.
 */
package com.intellij.lang.javascript.psi;

public interface JSType {
}
