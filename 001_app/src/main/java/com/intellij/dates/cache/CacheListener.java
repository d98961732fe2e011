/*
 * Declares no methods, so implementers are only marked by the type.
 */
package com.intellij.dates.cache;

public interface CacheListener {
}
