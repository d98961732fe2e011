/*
 * Has the presenter build a registration dialog for the owner and shows it; for a modal dialog
 * this call blocks until the dialog closes.
 */
package com.intellij.ide.about.dialog;

import com.intellij.ide.about.CacheOwner;

class ShowDialogTask extends PresenterTask {
  private final CacheOwner owner;

  ShowDialogTask(AboutPresenter presenter, CacheOwner owner) {
    super(presenter);
    this.owner = owner;
  }

  @Override
  public void run() {
    presenter.createDialog(owner).showDialog();
  }
}
