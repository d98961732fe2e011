/*
 * Empty interface in the ecma6 package, declaring no members.
 */
package com.intellij.lang.javascript.psi.ecma6;

public interface JSComputedPropertyNameOwner {
}
