package com.intellij.ide.licensing.check;

/** A licensing variant the start-up can register. */
public class LicenseCheck {
}
