/*
 * A line border that is drawn only while the given scroll pane's vertical scrollbar is visible, so
 * short text shows no frame. Because getBorderInsets is inherited unchanged, the border's
 * thickness is reserved whether or not the line is painted.
 */
package com.intellij.ide.about.dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

class ScrollAwareLineBorder extends LineBorder {
    private final JScrollPane scrollPane;
    private final ErrorReportDialog owner;

    ScrollAwareLineBorder(ErrorReportDialog dialog, Color color, int thickness, JScrollPane pane) {
        super(color, thickness);
        this.owner = dialog;
        this.scrollPane = pane;
    }

    @Override
    public void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {
        // Visibility is checked at paint time, so the frame appears or disappears as the content
        // grows or shrinks.
        if (this.scrollPane.getVerticalScrollBar().isVisible()) {
            super.paintBorder(component, g, x, y, width, height);
        }
    }
}
