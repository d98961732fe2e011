package com.intellij.ide.about.dialog;

class DetailsTask extends PresenterTask {
  DetailsTask(AboutPresenter presenter) {
    super(presenter);
  }

  @Override
  public void run() {
    ask(AboutTexts.createTextPane(presenter.getCopyrightText()), AboutPresenter.getVersionName());
  }
}
