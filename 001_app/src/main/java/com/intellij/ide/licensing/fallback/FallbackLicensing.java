package com.intellij.ide.licensing.fallback;

/** A licensing variant the start-up can register. */
public class FallbackLicensing {
}
