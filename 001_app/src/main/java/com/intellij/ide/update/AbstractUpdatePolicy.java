package com.intellij.ide.update;

import com.intellij.dates.cache.Descriptor;
import com.intellij.dates.cache.Item;
import com.intellij.dates.cache.SettingsContext;
import com.intellij.ide.licensing.UpdatePolicy;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.updateSettings.impl.UpdateChecker;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractUpdatePolicy implements UpdatePolicy {
  public static int debugFlag;

  protected AbstractUpdatePolicy() {
  }

  @Override
  public final boolean shouldUpdate(@Nullable Item watcher) throws UpdateError {
    int debug = ActivationState.debugFlag;
    if (debug != 0) {
      return watcher.isVerified();
    }
    if (watcher == null) {
      return false;
    }
    if (watcher.isVerified()) {
      addMajorVersionParameter(watcher);
    } else {
      if (watcher.hasInvalidData()) {
        throw new ValidationException(null);
      }
      throw new UnverifiedException();
    }
    if (watcher instanceof SettingsContext) {
      throw new UpdateBuildException(messages[6], watcher);
    }

    if (watcher instanceof LicenseData2) {
      LicenseData2 ld = (LicenseData2) watcher;
      if (!ld.getVerifier().verify(ld.getSignedData())) {
        throw new ValidationException(messages[5]);
      }
    }
    if (watcher.isExpiredAt(new Date())) {
      if (watcher instanceof TrialLicense)
        throw new DefaultUpdateError();
      else
        throw new MissingUpdateException(watcher.getDetails());
    }

    if (isExcluded(watcher)) {
      processRequest(watcher);
    }
    return true;
  }

  private boolean isExcluded(Item item) {
    int debug = ActivationState.debugFlag;
    if (debug != 0) {
      return item instanceof LicenseData2;
    }
    if (item instanceof LicenseData2) {
      return false;
    }

    if (item.isExemptFromCheck()) {
      return false;
    }

    if (item.isCheckDisabled()) {
      return false;
    }

    if (item instanceof TrialLicense) {
      return false;
    }
    return true;
  }

  protected static void addMajorVersionParameter(@NotNull Item watcher) {
    Descriptor.updateRequested = watcher.isUpdateRequested();
    if (Descriptor.updateRequested) {
      UpdateChecker.addUpdateRequestParameter(messages[3], ApplicationInfoImpl.getShadowInstance().getMajorVersion());
    }
  }

  protected abstract void processRequest(Item watcher) throws UpdateError;

  private static final String[] messages;

  static {
    messages = new String[] {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode("")
    };
  }

  // Strings are stored XOR-masked with a five-character key.
  private static String decode(String encoded) {
    char[] ac = encoded.toCharArray();
    for (int j = 0; j < ac.length; j++) {
      char c1;
      switch (j % 5) {
        default:
          c1 = 'r';
          break;
        case 0:
          c1 = 'G';
          break;
        case 1:
          c1 = '(';
          break;
        case 2:
          c1 = 'q';
          break;
        case 3:
          c1 = '2';
          break;
      }
      ac[j] = (char) (ac[j] ^ c1);
    }
    return (new String(ac)).intern();
  }
}
