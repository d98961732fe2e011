/*
 * Action listener that moves the reporter into one fixed state when its control fires. Firing
 * again while that state is already current does nothing.
 */
package com.intellij.ide.about.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StateActionListener implements ActionListener {
    private final ErrorReporter.ReportState state;
    private final ErrorReporter reporter;

    StateActionListener(ErrorReporter reporter, ErrorReporter.ReportState state) {
        this.reporter = reporter;
        this.state = state;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (this.reporter.currentState != this.state) {
            // The old details are cleared before the switch, so the new state does not show text
            // left over from the previous one.
            this.reporter.details = null;
            // A null target state falls back to the reporter's default state.
            ErrorReporter.updateState(this.reporter, this.state != null ? this.state : this.reporter.defaultState);
        }
    }
}
