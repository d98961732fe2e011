package com.intellij.dates.cache;

/** An entry made from settings rather than a licence; the update policies refuse it. */
public interface SettingsContext extends Item {
}
