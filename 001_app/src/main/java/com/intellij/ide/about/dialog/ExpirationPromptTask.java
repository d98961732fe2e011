/*
 * Shows the formatted date of the timestamp with two buttons: OK, and one labelled with the
 * product URL. It stores the chosen index in the Ref: 0 for OK, 1 for the URL button, -1 when
 * closed or headless.
 */
package com.intellij.ide.about.dialog;

import com.intellij.CommonBundle;
import com.intellij.openapi.util.Ref;
import com.intellij.util.text.DateFormatUtil;

import java.util.Date;

class ExpirationPromptTask extends PresenterTask {
  private final long timestamp;
  private final Ref<Integer> result;

  ExpirationPromptTask(AboutPresenter presenter, long timestamp, boolean ensureBrowserOpened, Ref<Integer> result) {
    super(presenter);
    this.timestamp = timestamp;
    this.result = result;
  }

  @Override
  public void run() {
    result.set(ask(DateFormatUtil.formatDate(new Date(timestamp)), null,
                   CommonBundle.getOkButtonText(), presenter.links.getProductUrl()));
  }
}
