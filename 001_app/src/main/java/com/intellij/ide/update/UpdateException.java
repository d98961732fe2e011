package com.intellij.ide.update;

public class UpdateException extends Exception {
  public static boolean debug;

  public UpdateException(Throwable cause) {
    super(cause);
  }
}
