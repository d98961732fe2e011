package com.intellij.ide.update;

import com.intellij.dates.cache.Item;
import com.intellij.ide.about.CachedPages;
import com.intellij.ide.licensing.ActivationContext;
import com.intellij.ide.licensing.LicenseContext;
import com.intellij.ide.licensing.UpdateRequest;
import com.intellij.ide.about.dialog.LicenseNotifier;
import com.intellij.openapi.updateSettings.impl.UpdateChecker;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

class UpdateTask extends UpdateRequest {
  private final UpdateService service;
  private final LicenseContext.UpdateAction action;

  private static final String[] strings;

  // strings are stored XOR-encoded and decoded once at class load
  static {
    String[] encoded = {"", "", "", "", ""};
    String[] s0 = new String[encoded.length];
    for (int strIdx = 0; strIdx < encoded.length; strIdx++) {
      char[] chars = encoded[strIdx].toCharArray();
      int charIdx = 0;
      do {
        int key;
        switch (charIdx % 5) {
          case 0: key = 101; break;
          case 1: key = 12; break;
          case 2: key = 71; break;
          case 3: key = 112; break;
          default: key = 43; break;
        }
        chars[charIdx] = (char)(chars[charIdx] ^ key);
        charIdx++;
      } while (charIdx < chars.length);
      s0[strIdx] = new String(chars).intern();
    }
    strings = s0;
  }

  UpdateTask(UpdateService service,
             CachedPages[] reloads,
             CachedPages checkReload,
             ActivationContext context,
             String info,
             LicenseContext.UpdateAction action)
  {
    super(reloads, checkReload, context, info);
    this.service = service;
    this.action = action;
  }

  @Override
  public void handleResponse(@NotNull CachedPages response) {
    Item build = response.getItem();
    UpdateService.CheckResult result = service.checkLicense(action, response);

    if (result != UpdateService.CheckResult.OK) {
      service.handleFailure(action, response, getDetails());
      return;
    }

    UpdateChecker.addUpdateRequestParameter(strings[2], UpdateService.getLicenseParameter(build));
    service.acceptLicense(action, response, build);

    super.handleResponse(response);

    if (response instanceof SilentCachedPages) return;
    if (build == null) return;
    LicenseNotifier.show(build);
  }

  @Override
  public void finish() {
    try {
      super.finish();
    }
    finally {
      SwingUtilities.invokeLater(() -> service.performCheck(new ShutdownOnCancel()));
    }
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
