package com.intellij.ide.appcode;

import com.intellij.dates.cache.Creator;
import com.intellij.dates.keys.AppCodeKeyDecoder;
import com.intellij.dates.keys.LicenseKey;
import com.intellij.dates.keys.LicenseKeyException;

final class AppCodeLicenseCallback implements Creator<LicenseKey> {

  @Override
  public LicenseKey decode(String name, String password) throws LicenseKeyException {
    return AppCodeKeyDecoder.decrypt(name, password);
  }

}
