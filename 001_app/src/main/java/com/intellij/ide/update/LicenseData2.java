package com.intellij.ide.update;

import java.util.Date;

public interface LicenseData2 {
  LicenseChecker2 getValidator();
  String getKey();
  Date getExpiration();
}
