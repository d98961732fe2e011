/*
 * Exercises the About dialog's presenter and its ErrorReporter panel. AboutPresenter turns
 * licences into info lines and asks for evaluation agreement. Several of its Swing paths end in an
 * IllegalArgumentException raised by a layout that rejects a component's constraint. ErrorReporter
 * keeps a map from ReportState to content: choosing a radio button swaps the shown component and
 * clears the stored details. Its connection test fails in static initialization before a proxy
 * prompt appears.
 */
package com.intellij.ide.about.dialog;

import static com.intellij.ide.update.UpdatePolicyTest.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.ide.about.CacheOwner;
import com.intellij.ide.about.CachedPages;
import com.intellij.ide.about.dialog.ErrorReporter.ReportState;
import com.intellij.ide.update.TrialLicense;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class AboutPresenterTest {
  /**
   * Message a layout gives for a rejected constraint; the expected text ends right after the
   * colon, with no constraint named.
   */
  private static final String BLANK_CONSTRAINT = "cannot add to layout: unknown constraint: ";
  /**
   * The presenter shared by all tests, built on a ProductLinks stub that returns a fixed name and
   * description.
   */
  private final AboutPresenter presenter = new AboutPresenter(new ProductLinks() {
    @Override public String getDisplayName() { return "Product"; }
    @Override public String getDescription() { return "https://product.invalid"; }
  }, 1);

  @Test
  void infoLinesOfAPerpetualAnEvaluationAndAnExpiredLicence() {
    // every message pattern is blanked: one line, holding the licence's own description
    assertEquals(List.of("Licensed to A"), presenter.getInfoLines(item(null, "isPerpetual", true, "getDescription", "Licensed to A")));
    assertEquals(List.of("Evaluation"), presenter.getInfoLines(item(null, "isEvaluation", true, "getDescription", "Evaluation")));
    // A trial dated at the epoch stands for the expired case and yields a single empty line.
    assertEquals(List.of(""), presenter.getInfoLines(new TrialLicense(new Date(0), 1, "trial", 30)));
  }

  @Test
  void evaluationAgreementCannotOpenOnItsBlankLayoutConstraint() throws Exception {
    TrialLicense trial = new TrialLicense(new Date(), 1, "trial", 30);
    // A licence that is not a trial is confirmed at once without a dialog. Off the event thread a
    // trial is refused with false.
    assertTrue(presenter.confirmEvalLicense(item(null)));
    assertFalse(presenter.confirmEvalLicense(trial));
    // The failure is caught inside the runnable and kept in a one-slot array, because a lambda
    // cannot assign a local. If it were not caught, invokeAndWait would hand it back wrapped in an
    // InvocationTargetException.
    Throwable[] onEventThread = new Throwable[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        presenter.confirmEvalLicense(trial);
      }
      catch (Throwable t) {
        onEventThread[0] = t;
      }
    });
    assertInstanceOf(IllegalArgumentException.class, onEventThread[0]);
    assertEquals(BLANK_CONSTRAINT, onEventThread[0].getMessage());
  }

  @Test
  void registrationWindowCannotOpenOnItsBlankLayoutConstraint() {
    // The static shown flag is shared across tests and is cleared first so that showDialog runs
    // its full path.
    AboutPresenter.shown.set(false);
    CacheOwner owner = new CacheOwner() {
      @Override public boolean useProductCancelText() { return false; }
      @Override public void pagesReady(CachedPages pages) { }
      @Override public void cancelled() { }
    };
    // Without a display, Swing refuses to build the window before any layout runs, so a different
    // exception is expected.
    if (GraphicsEnvironment.isHeadless()) {
      assertThrows(HeadlessException.class, () -> presenter.showDialog(owner));
    }
    else {
      assertEquals(BLANK_CONSTRAINT, assertThrows(IllegalArgumentException.class, () -> presenter.showDialog(owner)).getMessage());
    }
  }

  @Test
  void choosingAnotherWayOfRegisteringClearsTheDetailsAndShowsItsContent() {
    JLabel key = new JLabel(), server = new JLabel();
    // ErrorReporter starts on the KEY entry, so the key label fills the content pane at first.
    ErrorReporter reporter = new ErrorReporter(new EnumMap<>(Map.<ReportState, JComponent>of(ReportState.KEY, key, ReportState.SERVER, server)), null);
    assertSame(key, reporter.contentPane.getComponent(0));
    reporter.details = "refused";
    ((JRadioButton)((JPanel)reporter.getComponent(0)).getComponent(1)).doClick();
    assertNull(reporter.details);
    assertSame(ReportState.SERVER, reporter.currentState);
    assertSame(server, reporter.contentPane.getComponent(0));
  }

  @Test
  void licenceServerTestFailsBeforeItsProxyPromptCanOpen() {
    ErrorReporter reporter = new ErrorReporter(Map.of(ReportState.KEY, new JLabel()), null);
    // the connection test's processor, and the proxy prompt after it, fail in their static initializers
    assertThrows(LinkageError.class, () -> reporter.testConnection("http://127.0.0.1:9/"));
  }
}
