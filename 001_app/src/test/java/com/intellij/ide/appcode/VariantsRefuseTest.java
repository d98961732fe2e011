package com.intellij.ide.appcode;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.intellij.dates.keys.LicenseKeyException;
import com.intellij.ide.clion.CLionLicensing;
import com.intellij.ide.licensing.LicenseContext;
import com.intellij.ide.offline.OfflineHeadlessLicense;
import com.intellij.ide.offline.ProxyLicense;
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

  @Test
  void offlineAndProxyVariantsNeverProceed() {
    boolean[] proceeded = new boolean[1];
    LicenseContext.UpdateAction action = new LicenseContext.UpdateAction() {
      @Override public void proceed() { proceeded[0] = true; }
      @Override public void cancel() { }
      @Override public boolean cancelMeansShutdown() { return true; }
    };
    // ProxyLicense reads its port from a blank property name, so nothing can listen there; it fails before that
    assertThrows(LinkageError.class, () -> new ProxyLicense().validate(action));
    assertThrows(LinkageError.class, () -> new OfflineHeadlessLicense().validate(action));
    assertFalse(proceeded[0]);
  }
}
