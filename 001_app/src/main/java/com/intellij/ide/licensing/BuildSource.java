/*
 * Every UI action a licensing variant may need. Some dialogs return the user's choice as a
 * boolean, while other dialogs and browser links return nothing. It also supplies the product's
 * URL, its code and an ordering value.
 */
package com.intellij.ide.licensing;

import com.intellij.dates.cache.Item;
import com.intellij.ide.about.CacheOwner;
import com.intellij.ide.update.UpdateException;

import java.util.List;

/** The user-facing side of a variant: About box, registration and evaluation dialogs. */
public interface BuildSource {
  boolean confirmEvalLicense(Item item);

  void showAbout(CacheOwner owner);

  boolean confirmAction(boolean needRestore);

  void showDetails();

  void showFeedback();

  boolean openBrowser(long timestamp, boolean ensureBrowserOpened);

  /**
   * This overload shows an update error; the overload taking a CacheOwner opens a registration
   * dialog for that owner.
   */
  void showDialog(UpdateException error);

  void setEnabled(boolean enabled);

  List<String> getInfoLines(Item license);

  void showMessage(String message);

  void showSystemInfo();

  void openHyperlink(String target);

  void showContactInfo();

  void showWebsite();

  boolean openSupportLink();

  void askUpdate(boolean required);

  void showDialog(CacheOwner owner);

  int getOrder();

  String getProductUrl();

  String getProductCode();
}
