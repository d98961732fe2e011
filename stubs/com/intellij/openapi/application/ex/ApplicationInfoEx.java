// Stand-in for the platform's com.intellij.openapi.application.ex.ApplicationInfoEx (outside code, not shipped here): the application facts this project reads.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.util.BuildNumber;

import java.util.Calendar;

public abstract class ApplicationInfoEx {
  public abstract String getVersionName();

  public abstract String getFullApplicationName();

  public abstract String getEvalLicenseUrl();

  public abstract boolean isEAP();

  public abstract BuildNumber getBuild();

  public abstract Calendar getMajorReleaseBuildDate();

  public abstract String getMajorVersion();
}
