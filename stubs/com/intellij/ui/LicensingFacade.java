// Stand-in for the platform's com.intellij.ui.LicensingFacade (outside code, not shipped here): where the start-up installs its licensing facade.
package com.intellij.ui;

public abstract class LicensingFacade {
  public static volatile LicensingFacade ourInstance;
}
