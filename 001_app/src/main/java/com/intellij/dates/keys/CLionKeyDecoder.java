package com.intellij.dates.keys;

/** Licence keys of this variant: the decoding material is not in the code, so no key decodes. */
public class CLionKeyDecoder {
  public static LicenseKey decrypt(String name, String key) throws LicenseKeyException {
    throw new LicenseKeyException(name);
  }
}
