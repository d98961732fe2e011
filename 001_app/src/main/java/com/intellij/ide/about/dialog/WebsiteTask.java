/*
 * Opens the product URL from ProductLinks in the system browser.
 */
package com.intellij.ide.about.dialog;

import com.intellij.ide.BrowserUtil;

class WebsiteTask extends PresenterTask {
  WebsiteTask(AboutPresenter presenter) {
    super(presenter);
  }

  @Override
  public void run() {
    BrowserUtil.browse(presenter.links.getProductUrl());
  }
}
