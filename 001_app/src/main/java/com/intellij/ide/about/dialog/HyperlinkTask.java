/*
 * Opens the target given at construction in the system browser.
 */
package com.intellij.ide.about.dialog;

import com.intellij.ide.BrowserUtil;

class HyperlinkTask extends PresenterTask {
  private final String target;

  HyperlinkTask(AboutPresenter presenter, String target) {
    super(presenter);
    this.target = target;
  }

  @Override
  public void run() {
    BrowserUtil.browse(target);
  }
}
