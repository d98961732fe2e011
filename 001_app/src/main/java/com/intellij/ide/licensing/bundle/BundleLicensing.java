package com.intellij.ide.licensing.bundle;

/** A licensing variant the start-up can register. */
public class BundleLicensing {
}
