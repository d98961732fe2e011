package com.intellij.ide.licensing.product;

/** A licensing variant the start-up can register. */
public class ProductLicensing {
}
