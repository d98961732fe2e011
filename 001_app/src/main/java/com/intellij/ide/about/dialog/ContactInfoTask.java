/*
 * Opens the support URL from the presenter's ProductLinks in the system browser.
 */
package com.intellij.ide.about.dialog;

import com.intellij.ide.BrowserUtil;

class ContactInfoTask extends PresenterTask {
  ContactInfoTask(AboutPresenter presenter) {
    super(presenter);
  }

  @Override
  public void run() {
    BrowserUtil.browse(presenter.links.getSupportUrl());
  }
}
