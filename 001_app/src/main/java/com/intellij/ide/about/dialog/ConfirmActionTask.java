package com.intellij.ide.about.dialog;

import com.intellij.CommonBundle;
import com.intellij.openapi.util.Ref;

class ConfirmActionTask extends PresenterTask {
  private final Ref<Integer> result;

  ConfirmActionTask(AboutPresenter presenter, boolean needRestore, Ref<Integer> result) {
    super(presenter);
    this.result = result;
  }

  @Override
  public void run() {
    result.set(ask(AboutTexts.createTextPane(presenter.getCopyrightText()), null,
                   CommonBundle.getOkButtonText(), CommonBundle.getCancelButtonText()));
  }
}
