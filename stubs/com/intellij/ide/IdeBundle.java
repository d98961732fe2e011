// Stand-in for the platform's com.intellij.ide.IdeBundle (outside code, not shipped here): no message bundle ships, so the key is the message pattern.
package com.intellij.ide;

import java.text.MessageFormat;

public class IdeBundle {
  public static String message(String key, Object... params) {
    return params.length == 0 ? key : MessageFormat.format(key, params);
  }
}
