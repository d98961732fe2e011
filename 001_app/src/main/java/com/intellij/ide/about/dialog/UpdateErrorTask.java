/*
 * Shows an update error's message in a dialog titled with the product name; the answer is ignored.
 */
package com.intellij.ide.about.dialog;

import com.intellij.ide.update.UpdateException;

class UpdateErrorTask extends PresenterTask {
  private final UpdateException error;

  UpdateErrorTask(AboutPresenter presenter, UpdateException error) {
    super(presenter);
    this.error = error;
  }

  @Override
  public void run() {
    ask(error.getMessage(), null);
  }
}
