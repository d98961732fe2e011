/*
 * Builds the IDE's about, license, update, support and feedback dialogs and the license info
 * lines, as the BuildSource implementation. Most public methods wrap this presenter in a task
 * object and hand it to UIUtil.invokeAndWaitIfNeeded, so the task runs on the Swing event thread
 * and the caller blocks until it is done. Methods that need an answer pass a Ref for the task to
 * fill and then read the chosen option index from it. Visible text comes from the messages table,
 * which the static initializer fills once. URLs and the product code come from the ProductLinks
 * given to the constructor.
 */
package com.intellij.ide.about.dialog;

import com.intellij.dates.cache.Item;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.licensing.BuildSource;
import com.intellij.ide.about.CacheOwner;
import com.intellij.ide.update.LicenseChecker2;
import com.intellij.ide.update.LicenseData2;
import com.intellij.ide.update.TrialLicense;
import com.intellij.ide.update.UpdateException;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.text.DateFormatUtil;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

public class AboutPresenter implements BuildSource {

    static final Logger LOG = Logger.getInstance(decrypt(""));

    /**
     * Written only by setEnabled in this class; subclasses can read it because it is protected.
     */
    protected boolean enabled;
    /**
     * Source of the product URL, support URL and product code used by the links, the browser calls
     * and the dialogs.
     */
    protected ProductLinks links;
    private final int order;
    /**
     * Defaults to 1 and is passed to whichever dialog createDialog builds.
     */
    private int variant = 1;

    /**
     * Static, so every instance shares it: only the first showDialog(CacheOwner) call that sets it
     * goes on to open the dialog.
     */
    static final AtomicBoolean shown = new AtomicBoolean(false);
    public static int checkFlag = 0;

    /**
     * Holds 36 entries that the static initializer fills before any method can run; each method
     * picks its text by a fixed index.
     */
    private static final String[] messages;

    public AboutPresenter(ProductLinks links, int order) {
        this.links = links;
        this.order = order;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public AboutPresenter setVariant(int variant) {
        this.variant = variant;
        return this;
    }


    /**
     * Returns the version name of the running application.
     */
    protected static String getVersionName() {
        return ApplicationInfoImpl.getShadowInstance().getVersionName();
    }

    /**
     * Items that are not TrialLicense are accepted at once without a dialog. For a trial, the
     * prompt runs directly when already on the event thread and through invokeAndWait otherwise. A
     * failed hand-off is logged and counts as a refusal, because result starts as false.
     */
    @Override
    public boolean confirmEvalLicense(final Item item) {
        ApplicationInfoEx appInfo = ApplicationInfoImpl.getShadowInstance();
        if (!(item instanceof TrialLicense)) {
            return true;
        }
        final String applicationName = appInfo.getFullApplicationName();
        final String licenseUrl = appInfo.getEvalLicenseUrl();
        final Ref<Boolean> result = new Ref<>(false);
        final Runnable runnable = () -> result.set(askEvalLicense(applicationName, licenseUrl));
        if (EventQueue.isDispatchThread()) {
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (Exception e) {
                LOG.error(e);
                return false;
            }
        }
        return result.get();
    }

    /**
     * The label and the license view are placed in BorderLayout regions named by message entries.
     * The dialog returns the index of the pressed button, so only the first option gives true;
     * closing the window gives -1 and so false.
     */
    private static boolean askEvalLicense(String productName, String licenseUrl) {
        final JPanel licensePanel = new JPanel(new BorderLayout());
        licensePanel.add(new JLabel(messages[29]), messages[27]);
        licensePanel.add(new LicenseView(licenseUrl, null, licenseUrl), messages[30]);

        final String title = messages[32] + productName;
        final String license = messages[35];
        final String ok = messages[28];
        int selectedOption = JOptionPane.showOptionDialog(JOptionPane.getRootFrame(), licensePanel,
                title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE,
                null, new Object[]{messages[31], messages[34]}, messages[33]);
        return selectedOption == 0;
    }

    /**
     * Blocks until RenderInfoTask has run on the event thread, then unboxes the integer the task
     * stored in result.
     */
    public int renderText(CacheOwner buildOwner, @NotNull String title, @NotNull JTextPane infoPane) {
        Ref<Integer> result = new Ref<>();
        UIUtil.invokeAndWaitIfNeeded(new RenderInfoTask(this, result, infoPane, title, buildOwner));
        return result.get();
    }

    @Override
    public void showAbout(CacheOwner buildOwner) {
        // Fills the version name and the product link into the text pane before it is rendered
        // under the bundle title.
        renderText(buildOwner, IdeBundle.message(messages[11], new Object[0]), AboutTexts.createTextPane(IdeBundle
                .message(messages[10], new Object[]{getVersionName(), AboutTexts.formatLink(links.getProductUrl())})));
    }

    @Override
    public boolean confirmAction(boolean needRestore) {
        // The task stores the chosen option index, and option 0 means confirm.
        Ref<Integer> result = new Ref<>();
        UIUtil.invokeAndWaitIfNeeded(new ConfirmActionTask(this, needRestore, result));

        return result.get() == 0;
    }

    final String getCopyrightText() {
        return IdeBundle.message(messages[26], new Object[]{AboutTexts
                .formatLink(links.getSupportUrl()), AboutTexts
                .formatLink(links.getProductUrl())});
    }

    @Override
    public void showDetails() {
        UIUtil.invokeAndWaitIfNeeded(new DetailsTask(this));
    }

    @Override
    public void showFeedback() {
        UIUtil.invokeAndWaitIfNeeded(new FeedbackTask(this));
    }

    /**
     * After the blocking prompt, option 1 opens the product page and returns false, option 0
     * returns true, and any other index (for example a closed dialog, -1) returns false.
     */
    @Override
    public boolean openBrowser(final long timestamp, final boolean ensureBrowserOpened) {
        final Ref<Integer> selectedOpt = new Ref<>();
        UIUtil.invokeAndWaitIfNeeded(new ExpirationPromptTask(this, timestamp, ensureBrowserOpened, selectedOpt));
        int selectedOption = selectedOpt.get();
        if (selectedOption == 1) {
            BrowserUtil.browse(links.getProductUrl());
        }
        selectedOption = selectedOpt.get();
        return selectedOption == 0;
    }

    @Override
    public void showDialog(final UpdateException updateError) {
        UIUtil.invokeAndWaitIfNeeded(new UpdateErrorTask(this, updateError));
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The license must be non-null: a null fails the instanceof test, enters the first branch and
     * throws at getDate. That branch always returns one immutable line. The LicenseData2 branch
     * returns a mutable list that may be empty.
     */
    @Override
    public List<String> getInfoLines(Item license) {
        List<String> lines = new ArrayList<>();
        String info;
        if (!(license instanceof LicenseData2)) {
            StringBuilder message = new StringBuilder();
            Date d = license.getDate();
            // A dated item gets its formatted date wrapped in the expired or the pending message,
            // or shown plain. An undated item gets the perpetual or evaluation text, or nothing if
            // it is neither.
            if (d != null) {
                info = IdeBundle.message(messages[6], new Object[]{formatDate(d)});
                if (license.isExpired()) {
                    message.append(IdeBundle.message(messages[3], new Object[]{info}));
                } else if (license.isPending()) {
                    message.append(IdeBundle.message(messages[9], new Object[]{info}));
                } else {
                    message.append(info);
                }
            } else {
                if (license.isPerpetual()) {
                    message.append(IdeBundle.message(messages[2], new Object[0]));
                } else if (license.isEvaluation()) {
                    message.append(IdeBundle.message(messages[0], new Object[0]));
                }
            }

            info = license.getDescription();
            if (info != null && info.length() > 0) {
                // The separator is added only when a date or status text is already present, so a
                // description on its own starts the line.
                boolean hadContent = message.length() > 0;
                if (hadContent) {
                    message.append(messages[8]);
                }

                message.append(info);
                if (hadContent && !info.endsWith("")) {
                    message.append("");
                }
            }

            return Collections.singletonList(message.toString());
        } else {
            LicenseData2 lic2 = (LicenseData2) license;
            LicenseChecker2 licenseChecker = lic2.getValidator();
            Date expiry = licenseChecker.findExpirationDate(lic2.getKey());
            Date licenseExpiry = licenseChecker.findPurchaseDate(lic2.getKey());
            // Each check passes the license key to the validator. A product that is not active on
            // the license's expiration adds its own warning line first.
            if (!licenseChecker.isProductActiveOn(lic2.getKey(), lic2.getExpiration())) {
                lines.add(messages[4]);
            }

            // The dated line appears only when both dates are known. The tail is chosen by whether
            // now is before the expiration date, but the date printed after it is the one from
            // findPurchaseDate.
            if (expiry != null && licenseExpiry != null) {
                StringBuilder message = new StringBuilder();
                message.append(messages[5]);
                boolean valid = (new Date()).before(expiry);
                String expiresTail = !valid ? messages[7] : messages[1];
                lines.add(message.append(expiresTail).append(DateFormatUtil.formatAboutDialogDate(licenseExpiry)).toString());
            }

            info = license.getDescription();
            if (!StringUtil.isEmpty(info)) {
                boolean isClosed = info.endsWith("");
                if (!isClosed) {
                    info = info + "";
                }

                lines.add(info);
            }
        }

        return lines;
    }

    @Override
    public void showMessage(String message) {
        UIUtil.invokeAndWaitIfNeeded(new MessageTask(this, message));
    }

    @Override
    public void showSystemInfo() {
        UIUtil.invokeAndWaitIfNeeded(new SystemInfoTask(this));
    }

    @Override
    public void openHyperlink(String hyperlinkTarget) {
        UIUtil.invokeAndWaitIfNeeded(new HyperlinkTask(this, hyperlinkTarget));
    }

    @Override
    public void showContactInfo() {
        UIUtil.invokeAndWaitIfNeeded(new ContactInfoTask(this));
    }

    @Override
    public void showWebsite() {
        UIUtil.invokeAndWaitIfNeeded(new WebsiteTask(this));
    }

    @Override
    public boolean openSupportLink() {
        final Ref<Integer> selectedOpt = new Ref<>();
        UIUtil.invokeAndWaitIfNeeded(new SupportLinkTask(this, selectedOpt));
        int selectedOption = selectedOpt.get();
        if (selectedOption == 1) {
            BrowserUtil.browse(this.links.getSupportUrl());
        }
        selectedOption = selectedOpt.get();
        return selectedOption == 0;
    }

    @Override
    public void askUpdate(boolean required) {
        // The required flag selects both the title key and the message key; the product name fills
        // the message. The dialog opens on the calling thread without going through a task.
        String title = IdeBundle.message(required ? messages[17] : messages[12], new Object[0]);
        String message = IdeBundle.message(required ? messages[14] : messages[13], new Object[]{ApplicationNamesInfo.getInstance().getProductName()});
        int selectedOption = JOptionPane.showOptionDialog(JOptionPane.getRootFrame(), message, title, JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE, null, new Object[]{messages[15], messages[16]}, null);
        // Only the first button (index 0) opens the support page; any other result, including -1
        // for a closed dialog, does nothing.
        if (selectedOption == 0) {
            BrowserUtil.browse(this.links.getSupportUrl());
        }
    }

    /**
     * Uses the LONG style in English whatever the default locale is, so the date reads the same on
     * every system.
     */
    private static String formatDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.LONG, Locale.ENGLISH).format(date);
    }

    @Override
    public void showDialog(CacheOwner buildOwner) {
        // compareAndSet lets exactly one caller switch the flag from false to true; every later
        // call returns without showing anything.
        if (!shown.compareAndSet(false, true)) {
            return;
        }
        UIUtil.invokeAndWaitIfNeeded(new ShowDialogTask(this, buildOwner));
    }


    protected CacheView createDialog(CacheOwner buildOwner) {
        // The loop checks every frame and does not stop early; one visible frame is enough to
        // choose CacheDialog, otherwise ConfirmationDialog is used.
        boolean visibleFrames = false;
        for (Frame aFrame : Frame.getFrames()) {
            if (aFrame.isVisible()) {
                visibleFrames = true;
            }
        }

        return visibleFrames ? new CacheDialog(buildOwner, links, this.getVariant()) : new ConfirmationDialog(buildOwner, this.links, this.getVariant());
    }

    protected int getVariant() {
        return this.variant;
    }

    @Override
    public int getOrder() {
        return this.order;
    }

    @Override
    public String getProductUrl() {
        return this.links.getProductUrl();
    }

    @Override
    public String getProductCode() {
        return this.links.getProductCode();
    }

    static {
        // Static initializers run in source order, so LOG is created before this block fills
        // messages.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        // Each entry is decoded on its own, so messages[i] always corresponds to encoded[i].
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decrypt(encoded[index]);
        }
        messages = decoded;
    }

    // Decodes an obfuscated string constant by XOR with a repeating five-value key.
    private static String decrypt(String encoded) {
        char[] chars = encoded.toCharArray();
        // The key repeats every five characters according to i % 5; for example, the character at
        // index 7 is XORed with 109. Applying the same key sequence twice restores the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
