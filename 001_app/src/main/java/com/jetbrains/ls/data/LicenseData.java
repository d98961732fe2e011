package com.jetbrains.ls.data;

/** A licence document as read from its JSON form. */
public class LicenseData {
}
