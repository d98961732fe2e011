package com.intellij.ide.update;

import java.util.Date;

public interface LicenseData2 {
  LicenseChecker2 getValidator();
  String getKey();
  Date getExpiration();

  interface Verifier {
    boolean verify(Object signedData);
  }

  /** No signature of the licence data can be checked here: the check fails. */
  default Verifier getVerifier() {
    return signedData -> false;
  }

  default Object getSignedData() {
    return null;
  }
}
