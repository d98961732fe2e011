package com.intellij.ide.update;

import com.intellij.ide.licensing.LicenseContext;

class ShutdownOnCancel extends LicenseContext.UpdateAction {
  ShutdownOnCancel() {
  }

  @Override
  public void cancel() {
    UpdateService.exitApplication();
  }

  @Override
  public boolean cancelMeansShutdown() {
    return true;
  }
}
