/*
 * Shows a link to the support URL with two buttons, OK and one labelled with the URL. It stores
 * the chosen index in the Ref: 0 for OK, 1 for the URL button, -1 when closed or headless.
 */
package com.intellij.ide.about.dialog;

import com.intellij.CommonBundle;
import com.intellij.openapi.util.Ref;

class SupportLinkTask extends PresenterTask {
  private final Ref<Integer> result;

  SupportLinkTask(AboutPresenter presenter, Ref<Integer> result) {
    super(presenter);
    this.result = result;
  }

  @Override
  public void run() {
    result.set(ask(AboutTexts.createTextPane(AboutTexts.formatLink(presenter.links.getSupportUrl())), null,
                   CommonBundle.getOkButtonText(), presenter.links.getSupportUrl()));
  }
}
