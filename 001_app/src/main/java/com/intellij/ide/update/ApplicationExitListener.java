package com.intellij.ide.update;

import com.intellij.openapi.application.ApplicationAdapter;

class ApplicationExitListener extends ApplicationAdapter {
  private final UpdateService service;

  ApplicationExitListener(UpdateService service) {
    this.service = service;
  }

  @Override
  public void applicationExiting() {
    service.cache.setListener(null);
  }
}
