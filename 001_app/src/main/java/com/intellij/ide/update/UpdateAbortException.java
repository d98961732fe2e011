package com.intellij.ide.update;

public class UpdateAbortException extends UpdateError {
  public static int status;
}
