// Stand-in for the platform's com.intellij.internal.statistic.CollectUsagesException (outside code, not shipped here).
package com.intellij.internal.statistic;

public class CollectUsagesException extends Exception {
}
