/*
 * Shows a prepared text pane under the given title, or under the product name when the title is
 * null. It stores the chosen index in the Ref: 0 for OK, -1 when closed or headless.
 */
package com.intellij.ide.about.dialog;

import com.intellij.ide.about.CacheOwner;
import com.intellij.openapi.util.Ref;

import javax.swing.JTextPane;

class RenderInfoTask extends PresenterTask {
  private final Ref<Integer> result;
  private final JTextPane pane;
  private final String title;

  RenderInfoTask(AboutPresenter presenter, Ref<Integer> result, JTextPane pane, String title, CacheOwner owner) {
    super(presenter);
    this.result = result;
    this.pane = pane;
    this.title = title;
  }

  @Override
  public void run() {
    result.set(ask(pane, title));
  }
}
