package com.intellij.ide.update;

import com.intellij.dates.cache.Item;

public class UpdateBuildException extends UpdateError {
  public UpdateBuildException(String message, Item buildInfo) {
    super(message);
    this.buildInfo = buildInfo;
  }

  public Item getBuildInfo() {
    return buildInfo;
  }

  private final Item buildInfo;

  public static int severity;
}
