package com.intellij.ide.licensing.standard;

/** A licensing variant the start-up can register. */
public class StandardLicense {
}
