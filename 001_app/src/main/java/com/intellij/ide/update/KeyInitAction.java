package com.intellij.ide.update;

import com.intellij.ide.licensing.LicenseContext;
import com.intellij.internal.statistic.UsagesCollector;
import com.intellij.openapi.extensions.Extensions;

import java.math.BigInteger;

class KeyInitAction extends LicenseContext.UpdateAction {
  private final UpdateService service;
  private final LicenseContext.UpdateAction action;

  private static final String[] strings;

  // strings are stored XOR-encoded and decoded once at class load
  static {
    String[] encoded = {"", ""};
    String[] s0 = new String[encoded.length];
    for (int strIdx = 0; strIdx < encoded.length; strIdx++) {
      char[] chars = encoded[strIdx].toCharArray();
      int charIdx = 0;
      do {
        int key;
        switch (charIdx % 5) {
          case 0: key = 9; break;
          case 1: key = 40; break;
          case 2: key = 8; break;
          case 3: key = 120; break;
          default: key = 27; break;
        }
        chars[charIdx] = (char)(chars[charIdx] ^ key);
        charIdx++;
      } while (charIdx < chars.length);
      s0[strIdx] = new String(chars).intern();
    }
    strings = s0;
  }

  KeyInitAction(UpdateService service, LicenseContext.UpdateAction action) {
    this.service = service;
    this.action = action;
  }

  @Override
  public void proceed() {
    service.modulus = new BigInteger(strings[0], 16);
    service.exponent = new BigInteger(strings[1], 16);

    Extensions.getRootArea().addAvailabilityListener(UsagesCollector.EP_NAME.getName(), new ExtensionAvailabilityListener());

    action.proceed();
  }

  @Override
  public void cancel() {
    action.cancel();
  }

  @Override
  public boolean cancelMeansShutdown() {
    return action.cancelMeansShutdown();
  }
}
