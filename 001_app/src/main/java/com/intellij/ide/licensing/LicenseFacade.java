/*
 * Licensing facade type that adds nothing to LicensingFacade.
 */
package com.intellij.ide.licensing;

import com.intellij.ui.LicensingFacade;

public class LicenseFacade extends LicensingFacade {
}
