// Stand-in for the platform's com.intellij.util.SmartList (outside code, not shipped here): a list.
package com.intellij.util;

import java.util.ArrayList;

public class SmartList<E> extends ArrayList<E> {
}
