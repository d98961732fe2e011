package com.intellij.ide.about.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StateActionListener implements ActionListener {
    private final ErrorReporter.ReportState state;
    private final ErrorReporter this$0;

    StateActionListener(ErrorReporter reporter, ErrorReporter.ReportState state) {
        this.this$0 = reporter;
        this.state = state;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (this.this$0.currentState != this.state) {
            this.this$0.details = null;
            ErrorReporter.updateState(this.this$0, this.state != null ? this.state : this.this$0.defaultState);
        }
    }
}
