// Stand-in for the platform's com.intellij.util.IncorrectOperationException (outside code, not shipped here): only the members this project calls.
package com.intellij.util;

public class IncorrectOperationException extends RuntimeException {
}
