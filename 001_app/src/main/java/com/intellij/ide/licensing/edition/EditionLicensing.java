package com.intellij.ide.licensing.edition;

/** A licensing variant the start-up can register. */
public class EditionLicensing {
}
