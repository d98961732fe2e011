package com.intellij.ide.update;

public class UpdateMessageException extends UpdateError {
  public UpdateMessageException(String message) {
    super(message);
  }

  public static boolean retryable = false;
}
