/*
 * A label with no content of its own that reports another label's preferred size, so it takes up
 * the same layout space as that label while drawing nothing.
 */
package com.intellij.ide.about.dialog;

import java.awt.Dimension;

import javax.swing.JLabel;

class InvisibleSizeLabel extends JLabel {
    private final ErrorReporter reporter;
    private final JLabel baseLabel;

    InvisibleSizeLabel(ErrorReporter reporter, JLabel label) {
        super();
        this.reporter = reporter;
        this.baseLabel = label;
    }

    @Override
    public Dimension getPreferredSize() {
        // The size is read from the other label on every call, so it follows later changes to that
        // label's text or font.
        return this.baseLabel.getPreferredSize();
    }
}
