package com.intellij.ide.update;

public class DefaultUpdateError extends UpdateError {

  public static int count;

  private static final String message;

  // the message is stored XOR-encoded and decoded once at class load
  static {
    char[] chars = "".toCharArray();
    int charIdx = 0;
    do {
      int key;
      switch (charIdx % 5) {
        case 0: key = 90; break;
        case 1: key = 93; break;
        case 2: key = 105; break;
        case 3: key = 72; break;
        default: key = 124; break;
      }
      chars[charIdx] = (char)(chars[charIdx] ^ key);
      charIdx++;
    } while (charIdx < chars.length);
    message = (new String(chars)).intern();
  }

  public DefaultUpdateError() {
    super(message);
  }
}
