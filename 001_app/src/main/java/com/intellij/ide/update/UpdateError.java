package com.intellij.ide.update;

public class UpdateError extends Exception {
  public static int code;

  public UpdateError() {
  }

  public UpdateError(String message) {
    super(message);
  }
}
