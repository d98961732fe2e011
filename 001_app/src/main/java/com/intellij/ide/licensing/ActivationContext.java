/*
 * Holds one variant's licence storage and settings. It creates, loads and saves trial records, and
 * exposes the licence data file, key and state. It also gives the refresh interval and timeout
 * used for licence checks.
 */
package com.intellij.ide.licensing;

import com.intellij.dates.cache.Item;
import com.intellij.ide.about.CachedPages;
import com.intellij.ide.update.BuildRecord;
import com.intellij.ide.update.DataFile;
import com.intellij.ide.update.TrialLicense;

import java.util.Date;

/** Where a variant keeps its licence: trial file, licence data file and state. */
public interface ActivationContext {
  BuildSource getBuildSource();

  BuildRecord createBuildInfo(String licenseCode, long prolongationPeriod, String ticketId, String details, int version, Date date);

  Item loadBuildInfo();

  TrialLicense currentBuildInfo();

  boolean saveBuildInfo(TrialLicense buildInfo);

  Registry getProduct();

  String getCacheSuffix();

  boolean isReleaseCacheUsed();

  /**
   * EvalLicenseProvider returns this value in seconds, as one hour.
   */
  int getRefreshInterval();

  int getTimeoutSeconds();

  DataFile getDataFile();

  CachedPages getState();

  String getLicenseKey();
}
