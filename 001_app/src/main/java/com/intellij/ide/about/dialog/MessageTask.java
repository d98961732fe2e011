/*
 * Shows a fixed message in a dialog titled with the product name; the answer is ignored.
 */
package com.intellij.ide.about.dialog;

class MessageTask extends PresenterTask {
  private final String message;

  MessageTask(AboutPresenter presenter, String message) {
    super(presenter);
    this.message = message;
  }

  @Override
  public void run() {
    ask(message, null);
  }
}
