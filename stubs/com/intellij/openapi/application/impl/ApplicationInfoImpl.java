// Stand-in for the platform's com.intellij.openapi.application.impl.ApplicationInfoImpl (outside code, not shipped here):
// the application facts, read from system properties app.name, app.version, app.build, app.eap, app.releaseDate (yyyy-MM-dd), app.evalLicenseUrl.
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.util.BuildNumber;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Missing properties give fixed fallbacks here, such as version and build 0.0, where the platform
 * class loads every value from the product's application info.
 */
public class ApplicationInfoImpl extends ApplicationInfoEx {
  private static final ApplicationInfoImpl instance = new ApplicationInfoImpl();

  public static ApplicationInfoEx getShadowInstance() {
    return instance;
  }

  public String getVersionName() {
    return System.getProperty("app.name", "Application");
  }

  public String getFullApplicationName() {
    return getVersionName() + " " + System.getProperty("app.version", "0.0");
  }

  public String getEvalLicenseUrl() {
    return System.getProperty("app.evalLicenseUrl", "");
  }

  public boolean isEAP() {
    return Boolean.getBoolean("app.eap");
  }

  public BuildNumber getBuild() {
    return new BuildNumber(System.getProperty("app.build", "0.0"));
  }

  public Calendar getMajorReleaseBuildDate() {
    LocalDate date = LocalDate.parse(System.getProperty("app.releaseDate", "1970-01-01"));
    return new GregorianCalendar(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
  }

  public String getMajorVersion() {
    String version = System.getProperty("app.version", "0.0");
    int dot = version.indexOf('.');
    return dot < 0 ? version : version.substring(0, dot);
  }
}
