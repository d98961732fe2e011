/*
 * Shows registration content in a modal dialog. The constructor wires a DialogController to this
 * view, adds OK and Cancel buttons, and loads the content. The controller then drives the OK
 * button through setMessage and setOkEnabled. A non-null result or Cancel closes the window and
 * tells the owner how it ended.
 */
package com.intellij.ide.about.dialog;

import com.intellij.CommonBundle;
import com.intellij.ide.about.CacheOwner;
import com.intellij.ide.about.CachedPages;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** The registration window as a modal dialog, used while other frames show. */
class CacheDialog extends JDialog implements CacheView {
  private final CacheOwner owner;
  private final JButton okButton = new JButton(CommonBundle.getOkButtonText());

  CacheDialog(CacheOwner owner, ProductLinks links, int level) {
    // The dialog is modal, so setVisible(true) in showDialog blocks until the dialog is disposed.
    super(JOptionPane.getRootFrame(), links.getDisplayName(), true);
    this.owner = owner;
    CacheDialogController content = new DialogController(owner, links, level, this);
    JButton cancelButton = new JButton(CommonBundle.getCancelButtonText());
    okButton.addActionListener(e -> content.apply());
    cancelButton.addActionListener(e -> {
      dispose();
      owner.cancelled();
    });
    JPanel buttons = new JPanel();
    buttons.add(okButton);
    buttons.add(cancelButton);
    getContentPane().add(content.createPanel(), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    content.load();
  }

  @Override
  public void setMessage(String text) {
    okButton.setText(text);
  }

  @Override
  public void setOkEnabled(boolean enabled) {
    okButton.setEnabled(enabled);
  }

  @Override
  public void complete(CachedPages pages) {
    // A null result leaves the window open so the user can try again.
    if (pages != null) {
      dispose();
      owner.pagesReady(pages);
    }
  }

  @Override
  public void showDialog() {
    pack();
    setLocationRelativeTo(null);
    setVisible(true);
  }

  @Override
  public void dispose() {
    super.dispose();
    // The completion path and the Cancel path both go through dispose, so either one clears the
    // shared AboutPresenter.shown flag.
    AboutPresenter.shown.set(false);
  }
}
