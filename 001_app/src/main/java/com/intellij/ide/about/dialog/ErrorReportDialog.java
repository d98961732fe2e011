/*
 * Runs on request to show an error either inside the reporter window or, when proxy setup is
 * suggested, in a modal dialog with proxy host and port fields. The text shown is the details when
 * they are non-empty, otherwise the message. In the proxy case, the fields start from the manual
 * proxy, or from the detected one if no manual proxy is set. Whatever the user leaves in them is
 * saved back as the manual proxy once the dialog closes. Long messages become a wrapped, read-only
 * text area whose border appears only while it scrolls.
 */
package com.intellij.ide.about.dialog;

import com.intellij.ide.update.ProxyManager;
import com.intellij.openapi.ui.ex.MultiLineLabel;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.JBColor;
import com.intellij.util.ui.JBUI;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;

class ErrorReportDialog implements Runnable {
    private static final String[] STRINGS = new String[13];

    // Decodes the string table with a repeating five-value XOR key.
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 43;
                        break;
                    case 1:
                        key = 73;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 61;
                        break;
                    default:
                        key = 43;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < chars.length);
            STRINGS[index] = new String(chars).intern();
        }
    }

    /**
     * Owner window: it receives the inline text, parents the modal dialog and supplies the logger
     * and app info.
     */
    private final ErrorReporter reporter;
    private final String details;
    private final String message;
    /**
     * Picks the branch in run: false updates the reporter in place, true opens the proxy dialog.
     */
    private final boolean suggestProxyConfig;

    ErrorReportDialog(ErrorReporter reporter, String details, String message, boolean suggestProxyConfig) {
        this.reporter = reporter;
        this.details = details;
        this.message = message;
        this.suggestProxyConfig = suggestProxyConfig;
    }

    @Override
    public void run() {
        String reportText = StringUtil.isEmpty(this.details) ? this.message : this.details;
        if (!this.suggestProxyConfig) {
            // The reporter reads this field when it rebuilds its content, so it must be set before
            // refreshContent is called.
            this.reporter.details = reportText;
            this.reporter.refreshContent();
            // Revalidate comes before repaint so the new content is laid out before it is drawn.
            this.reporter.contentPane.revalidate();
            this.reporter.contentPane.repaint();
        } else {
            JComponent errorComponent = this.createMessageComponent(reportText);
            ProxyManager proxyManager = ProxyManager.getInstance();
            // Manual settings take priority; the detected proxy is consulted only when no manual
            // proxy exists, and both may be null.
            Pair proxy = proxyManager.getManualProxy();
            if (proxy == null) {
                proxy = proxyManager.getDetectedProxy();
            }

            JPanel panel = new JPanel(new GridBagLayout());
            // Row 0 spans both columns. Later rows use RELATIVE gridy, so each add goes below the
            // previous one, with labels in column 0 and fields in column 1, which takes the extra
            // width.
            panel.add(errorComponent, new GridBagConstraints(0, 0, 2, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, JBUI.emptyInsets(), 0, 0));
            // The hint text differs depending on whether any proxy was found, and both variants
            // include the product's version name.
            String text = proxy == null ? STRINGS[10] + ErrorReporter.getAppInfo().getVersionName() + STRINGS[12] : ErrorReporter.getAppInfo().getVersionName() + STRINGS[9];
            panel.add(new MultiLineLabel(text), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 2, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, JBUI.insets(5, 0, 10, 0), 0, 0));
            panel.add(new JLabel(STRINGS[8]), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, JBUI.emptyInsets(), 0, 0));
            JTextField host = new JTextField();
            panel.add(host, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, JBUI.insetsLeft(5), 0, 0));
            panel.add(new JLabel(STRINGS[7]), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, JBUI.insetsTop(5), 0, 0));
            JTextField port = new JTextField();
            // weighty 1.0 on the last row absorbs spare height, so with NORTHWEST anchoring the
            // form stays pinned to the top.
            panel.add(port, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, JBUI.insets(5, 5, 0, 0), 0, 0));
            if (proxy != null) {
                host.setText((String)proxy.first);
                port.setText((String)proxy.second);
            }

            // showMessageDialog is modal, so the next line runs only after the user closes the
            // dialog, however it was closed.
            JOptionPane.showMessageDialog(this.reporter, panel, StringUtil.isEmpty(this.details) ? STRINGS[11] : this.message, JOptionPane.ERROR_MESSAGE);
            // The field values are saved even if they were left empty or unchanged.
            proxyManager.setManualProxy(host.getText(), port.getText());
        }

    }

    @NotNull
    private JComponent createMessageComponent(String message) {
        // Worked example: a 39-character message stays a plain JLabel, while a 40-character one
        // gets the scrolling text area.
        if (message.length() < 40) {
            return new JLabel(message);
        } else {
            // The area is sized at 3 rows by 64 columns; longer text wraps at word boundaries and
            // scrolls vertically only.
            JTextArea area = new JTextArea(message, 3, 64);
            area.setFont(UIManager.getFont(STRINGS[3]));
            area.setLineWrap(true);
            area.setWrapStyleWord(true);
            // Making the area, the scroll pane and its viewport non-opaque lets the dialog
            // background show through, so the text looks like a label.
            area.setOpaque(false);
            area.setEditable(false);
            area.setBorder(JBUI.Borders.empty());
            JScrollPane scrollPane = new JScrollPane(area, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane.setOpaque(false);
            scrollPane.getViewport().setOpaque(false);
            scrollPane.setBorder(new ScrollAwareLineBorder(this, JBColor.border(), 1, scrollPane));
            return scrollPane;
        }
    }
}
