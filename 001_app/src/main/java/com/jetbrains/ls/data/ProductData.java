package com.jetbrains.ls.data;

/** One product of a licence document. */
public class ProductData {
}
