/*
 * Opens the support URL from ProductLinks in the system browser, the same target ContactInfoTask
 * uses.
 */
package com.intellij.ide.about.dialog;

import com.intellij.ide.BrowserUtil;

class FeedbackTask extends PresenterTask {
  FeedbackTask(AboutPresenter presenter) {
    super(presenter);
  }

  @Override
  public void run() {
    BrowserUtil.browse(presenter.links.getSupportUrl());
  }
}
