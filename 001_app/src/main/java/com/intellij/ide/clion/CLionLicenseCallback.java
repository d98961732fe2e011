package com.intellij.ide.clion;

import com.intellij.dates.cache.Creator;
import com.intellij.dates.keys.CLionKeyDecoder;
import com.intellij.dates.keys.LicenseKey;
import com.intellij.dates.keys.LicenseKeyException;

final class CLionLicenseCallback implements Creator<LicenseKey> {

  @Override
  public LicenseKey decode(String name, String password) throws LicenseKeyException {
    return CLionKeyDecoder.decrypt(name, password);
  }

}
