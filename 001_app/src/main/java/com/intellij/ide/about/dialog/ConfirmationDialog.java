/*
 * A Swing frame hosts the panel built by a DialogController and reports the outcome to a
 * CacheOwner. The controller gets this frame as its CacheView, so it can change the OK button's
 * text and enabled state and hand back CachedPages through complete. The window close box, the
 * Cancel button and Escape all lead to cancel, which disposes the frame and calls
 * listener.cancelled(). A non-null result instead disposes the frame and then calls pagesReady.
 * Each dispose clears AboutPresenter.shown.
 */
package com.intellij.ide.about.dialog;

import com.intellij.CommonBundle;
import com.intellij.ide.about.CacheOwner;
import com.intellij.ide.about.CachedPages;
import com.intellij.openapi.MnemonicHelper;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.Gray;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;

class ConfirmationDialog extends JFrame implements CacheView {

  private final CacheDialogController content;
  private final CacheOwner listener;
  @NotNull private final JButton okButton;
  @NotNull private final JButton cancelButton;

  ConfirmationDialog(CacheOwner listener, ProductLinks source, int level) {
    // The title is the full product name followed by an entry from the static string table, which
    // is already filled because static initialization runs before any constructor.
    super(ApplicationNamesInfo.getInstance().getFullProductName() + strings[9]);

    AppUIUtil.updateWindowIcon(this);

    okButton = new JButton(CommonBundle.getOkButtonText());
    // The listener chooses between a table prefix plus the product name and the standard Cancel
    // text.
    cancelButton = new JButton(
      listener.useProductCancelText() ? strings[10] + ApplicationNamesInfo.getInstance().getFullProductName() : CommonBundle.getCancelButtonText()
    );

    // The controller is created before the window listener is added, because that listener calls
    // content.refresh() on every activation.
    content = new DialogController(listener, source, level, this);


    // Closing the window does nothing by itself, so the close box reaches cancel() through
    // windowClosing and the listener is always told.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        cancel();
      }

      @Override
      public void windowActivated(WindowEvent e) {
        content.refresh();
      }
    });

    final Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    JPanel panel = content.createPanel();
    contentPane.add(panel, strings[11]);

    // Enter triggers OK anywhere in the frame, which runs content.apply().
    getRootPane().setDefaultButton(okButton);
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        content.apply();
      }
    });

    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        cancel();
      }
    });

    getRootPane().registerKeyboardAction(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        cancel();
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    // There is no gap between the buttons on Leopard and a 5-pixel gap elsewhere; Mac puts Cancel
    // first.
    JPanel buttonsPanel = new JPanel(new GridLayout(1, 2, SystemInfo.isMacOSLeopard ? 0 : 5, 0));
    if (SystemInfo.isMac) {
      buttonsPanel.add(cancelButton);
      buttonsPanel.add(okButton);
    }
    else {
      buttonsPanel.add(okButton);
      buttonsPanel.add(cancelButton);
    }

    content.load();
    this.listener = listener;
    JPanel southPanel = new JPanel(new GridBagLayout());
    // With weightx 1.0 the cell takes the full width, and the EAST anchor pushes the buttons
    // right, with a 5-pixel bottom inset and an 8-pixel right inset.
    southPanel.add(buttonsPanel, new GridBagConstraints(
        0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(0, 0, 5, 8), 0, 0));
    contentPane.add(southPanel, strings[8]);

    MnemonicHelper.init(contentPane);
  }

  @Override
  public void setMessage(@NotNull final String text) {
    // The text change is queued on the event dispatch thread, so callers on other threads can use
    // it; note that it replaces the OK button's label.
    SwingUtilities.invokeLater(() -> okButton.setText(text));
  }

  @Override
  public void setOkEnabled(boolean enabled) {
    boolean oldEnabled = okButton.isEnabled();
    okButton.setEnabled(enabled);
    if (SystemInfo.isMac) {
      okButton.setForeground(enabled ? Gray._236 : UIManager.getColor(strings[12]));
    }

    // Focus moves only when the button goes from disabled to enabled, not on repeated enables.
    if (!oldEnabled && enabled) {
      // Move the focus from the cancel button to the newly enabled OK button
      SwingUtilities.invokeLater(() -> {
        if (cancelButton.hasFocus()) {
          okButton.requestFocus();
        }
      });
    }
  }

  @Override
  public void complete(CachedPages pages) {
    // A null result is ignored and the frame stays open.
    if (pages != null) {
      // The frame is disposed before the listener gets the pages.
      UIUtil.invokeLaterIfNeeded(() -> {
        dispose();
        listener.pagesReady(pages);
      });
    }
  }

  private void cancel() {
    dispose();
    listener.cancelled();
  }

  @Override
  public void showDialog() {
    pack();

    setLocationRelativeTo(null);
    // The minimum size is the packed preferred size, so the frame can't be shrunk below its
    // initial layout.
    setMinimumSize(getPreferredSize());
    setVisible(true);
  }

  @Override
  public void dispose() {
    super.dispose();
    // The shown flag is cleared on every dispose path, including cancel and complete.
    AboutPresenter.shown.set(false);
  }

  private static final String[] strings;
  static {
    String[] values = new String[13];
    // Each entry is decoded with a five-value XOR key
    for (int i = 0; i < values.length; i++) {
      char[] array = "".toCharArray();
      for (int j = 0, length = array.length, dec; j < length; j++) {
        switch (j%5) {
          case 0: dec = 42; break;
          case 1: dec = 99; break;
          case 2: dec = 125; break;
          case 3: dec = 69; break;
          default: dec = 124;
        }
        array[j] = (char)(array[j]^dec);
      }
      values[i] = new String(array).intern();
    }
    strings = values;
  }
}
