package com.intellij.ide.update;

import com.intellij.dates.cache.Item;
import com.intellij.ide.licensing.ActivationContext;
import com.intellij.ide.licensing.BuildSource;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.util.io.FileUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CachedBuildInfo implements ActivationContext {

  private final BuildSource source;
  public static boolean skipCheck;
  private static final String[] strings;

  // strings are stored XOR-encoded and decoded once at class load
  static {
    String[] encoded = {"", "", "", "", "", "", "", "", ""};
    String[] s0 = new String[encoded.length];
    for (int strIdx = 0; strIdx < encoded.length; strIdx++) {
      char[] chars = encoded[strIdx].toCharArray();
      int charIdx = 0;
      do {
        int key;
        switch (charIdx % 5) {
          case 0: key = 105; break;
          case 1: key = 53; break;
          case 2: key = 81; break;
          case 3: key = 55; break;
          default: key = 113; break;
        }
        chars[charIdx] = (char)(chars[charIdx] ^ key);
        charIdx++;
      } while (charIdx < chars.length);
      s0[strIdx] = new String(chars).intern();
    }
    strings = s0;
  }

  public CachedBuildInfo(BuildSource source) {
    this.source = source;
  }

  @Override
  public BuildSource getBuildSource() {
    return source;
  }

  @Override
  public BuildRecord createBuildInfo(String licenseCode, long prolongationPeriod, String ticketId, String details, int version, Date date) {
    return new BuildRecord(licenseCode, prolongationPeriod, ticketId, details, version, date);
  }

  @Override
  @Nullable
  public Item loadBuildInfo() {
    File info = getCacheFile();
    if (info.exists()) {
      try {
        DataInputStream stream = new DataInputStream(new FileInputStream(info));
        // the date is stored bitwise inverted
        long date = ~stream.readLong();
        stream.close();
        return parseBuildInfo(date);
      }
      catch (IOException ignored) {
      }
    }
    return null;
  }

  protected abstract TrialLicense parseBuildInfo(long date);

  @Override
  @NotNull
  public TrialLicense currentBuildInfo() {
    long current = new Date().getTime();
    TrialLicense buildInfo = parseBuildInfo(current);
    return buildInfo;
  }

  @Override
  public boolean saveBuildInfo(TrialLicense buildInfo) {
    try {
      File info = getCacheFile();
      FileUtil.createIfDoesntExist(info);
      DataOutputStream stream = new DataOutputStream(new FileOutputStream(info));
      stream.writeLong(~buildInfo.getDate().getTime());
      stream.close();
      return true;
    }
    catch (IOException t) {
      JOptionPane.showMessageDialog(null, strings[6] + t.getMessage());
      return false;
    }
  }

  protected File getCacheFile() {
    ApplicationInfoEx appInfo = getApplicationInfo();
    String cacheSuffix;
    try {
      if (appInfo.isEAP() && !isReleaseCacheUsed()) {
        cacheSuffix = appInfo.getBuild().asString();
      }
      else {
        cacheSuffix = getCacheSuffix();
      }
    }
    catch (IllegalStateException ise) {
      throw ise;
    }
    return new File(PathManager.getConfigPath() + File.separator + strings[8] + File.separator + getProduct().getPrefix() + cacheSuffix + strings[7]);
  }

  protected static ApplicationInfoEx getApplicationInfo() {
    return ApplicationInfoImpl.getShadowInstance();
  }

  @NotNull
  protected Date getMajorReleaseDate() {
    Calendar calendar = getApplicationInfo().getMajorReleaseBuildDate();
    return calendar.getTime();
  }
}
