/*
 * Supplies the licensing settings of a product with an evaluation period. The trial record is
 * built from the build number, build text and day count. The data file lives in the configuration
 * directory, named after the product prefix and build text. Checks refresh hourly with a 30-second
 * timeout, the release cache is off, and the licence key and state are read from stored data on
 * each call.
 */
package com.intellij.ide.statistics.usage;

import com.intellij.dates.cache.Creator;
import com.intellij.dates.cache.Item;
import com.intellij.dates.keys.LicenseKey;
import com.intellij.ide.about.CachedPages;
import com.intellij.ide.licensing.BuildSource;
import com.intellij.ide.licensing.LicenseContext;
import com.intellij.ide.licensing.Registry;
import com.intellij.ide.update.CachedBuildInfo;
import com.intellij.ide.update.DataFile;
import com.intellij.ide.update.TrialLicense;
import com.intellij.openapi.application.PathManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/** The activation context of a product with an evaluation period: its trial file and its licence data file. */
public class EvalLicenseProvider extends CachedBuildInfo {
  private static final int REFRESH_INTERVAL_SECONDS = 60 * 60;
  private static final int TIMEOUT_SECONDS = 30;

  private final Registry product;
  private final int build;
  private final int days;
  private final String buildText;
  private final LicenseContext owner;
  private final Creator<LicenseKey> keys;
  private final DataFile dataFile;

  public EvalLicenseProvider(BuildSource source, Registry product, int build, int days, String buildText,
                             LicenseContext owner, Creator<LicenseKey> keys) {
    super(source);
    this.product = product;
    this.build = build;
    this.days = days;
    this.buildText = buildText;
    this.owner = owner;
    this.keys = keys;
    // For CLION with build text "X", this is the config path, a separator, and "clionX.key".
    String path = PathManager.getConfigPath() + File.separator + product.getPrefix() + buildText + ".key";
    this.dataFile = new DataFile(product, path, path) {
      @Override
      protected void writeEntry(Item item, OutputStream out) throws IOException {
        writeHeaderAndBody(item, out);
      }

      @Override
      protected Item createEntry(String s) {
        // Entries read from the file are parsed as versioned items; writing stores the header,
        // then the body.
        return createVersioned(s);
      }
    };
  }

  /** The trial that started at {@code date}. */
  @Override
  protected TrialLicense parseBuildInfo(long date) {
    return new TrialLicense(new Date(date), build, buildText, days);
  }

  @Override
  public Registry getProduct() {
    return product;
  }

  @Override
  public String getCacheSuffix() {
    return buildText;
  }

  @Override
  public boolean isReleaseCacheUsed() {
    return false;
  }

  @Override
  public int getRefreshInterval() {
    return REFRESH_INTERVAL_SECONDS;
  }

  @Override
  public int getTimeoutSeconds() {
    return TIMEOUT_SECONDS;
  }

  @Override
  public DataFile getDataFile() {
    return dataFile;
  }

  @Override
  public CachedPages getState() {
    // As a method reference used as CachedPages, each getItem call runs loadBuildInfo afresh, so
    // no state is cached here.
    return this::loadBuildInfo;
  }

  @Override
  public String getLicenseKey() {
    // Reads the data file on every call; when no item is stored, null is returned.
    Item item = dataFile.load();
    return item == null ? null : item.getBody();
  }
}
