package com.jetbrains.ls.requests;

/** A licence-server request answered by an {@code R}. */
public abstract class AbstractRequest<R> {
  private String buildNumber;

  public void setBuildNumber(String buildNumber) {
    this.buildNumber = buildNumber;
  }
}
