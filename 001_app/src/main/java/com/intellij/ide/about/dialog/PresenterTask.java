package com.intellij.ide.about.dialog;

import com.intellij.CommonBundle;
import com.intellij.openapi.application.ApplicationNamesInfo;

import java.awt.HeadlessException;

import javax.swing.JOptionPane;

/** A dialog step of the About presenter, run on the event dispatch thread. */
abstract class PresenterTask implements Runnable {
  final AboutPresenter presenter;

  PresenterTask(AboutPresenter presenter) {
    this.presenter = presenter;
  }

  /** The option chosen (0 = OK); -1 when closed or when no dialog can be shown. */
  static int ask(Object message, String title, Object... options) {
    try {
      Object[] choices = options.length > 0 ? options : new Object[]{CommonBundle.getOkButtonText()};
      return JOptionPane.showOptionDialog(JOptionPane.getRootFrame(), message,
                                          title != null ? title : ApplicationNamesInfo.getInstance().getFullProductName(),
                                          JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, choices, choices[0]);
    }
    catch (HeadlessException e) {
      AboutPresenter.LOG.info(String.valueOf(message));
      return -1;
    }
  }
}
