package com.intellij.ide.appcode;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.intellij.dates.keys.LicenseKeyException;
import com.intellij.ide.clion.CLionLicensing;
import org.junit.jupiter.api.Test;

class VariantsRefuseTest {
  @Test
  void productVariantsCannotBeMadeAndTheirKeyCallbackRefuses() {
    // each variant's licence cache (its About presenter) and its activation context fail on their blanked strings
    assertThrows(LinkageError.class, AppCodeLicensing::new);
    assertThrows(LinkageError.class, CLionLicensing::new);
    assertThrows(LinkageError.class, () -> AppCodeLicensing.createLicense(null, null));
    assertThrows(LicenseKeyException.class, () -> new AppCodeLicenseCallback().decode("user", "key"));
  }
}
