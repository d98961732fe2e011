package com.intellij.dates.cache;

import com.intellij.dates.data.ContextException;
import com.intellij.dates.keys.LicenseKeyException;

/** Makes a value from a name and a text; each implementer overrides the form it serves. */
public interface Creator<T> {
  default T decode(String name, String text) throws LicenseKeyException {
    throw new LicenseKeyException();
  }

  default T create(String value, String context) throws ContextException {
    throw new ContextException();
  }
}
