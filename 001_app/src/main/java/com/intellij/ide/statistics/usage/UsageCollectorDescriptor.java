/*
 * Supplies a display name and description built from one name through two shared MessageFormat
 * patterns decoded once in the static initializer. The constructor formats both strings eagerly
 * with the name as argument 0, and the getters return the stored results unchanged.
 */
package com.intellij.ide.statistics.usage;

import com.intellij.ide.about.dialog.ProductLinks;

import java.text.MessageFormat;

public class UsageCollectorDescriptor
  extends ProductLinks
{
  private static final MessageFormat displayNameFormat;
  private static final MessageFormat descriptionFormat;
  private final String displayName;
  private final String description;
  public static int counter;
  private static final String[] strings;
  
  public UsageCollectorDescriptor(String name) {
    // The name fills placeholder 0 in each pattern; formatting happens once here rather than per
    // getter call.
    this.displayName = displayNameFormat.format(new Object[] { name });
    this.description = descriptionFormat.format(new Object[] { name });
  }
  
  @Override
  public String getDisplayName() {
    return this.displayName;
  }
  
  @Override
  public String getDescription()
  {
    return this.description;
  }

  // Strings are stored XOR-obfuscated and decoded when the class is loaded.
  private static String decode(String value) {
    // Each char is XORed with one of five keys chosen by its index mod 5, e.g. index 3 uses 46,
    // and the result is interned.
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 105;
          break;
        case 1:
          key = 35;
          break;
        case 2:
          key = 97;
          break;
        case 3:
          key = 46;
          break;
        default:
          key = 4;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  static {
    // strings must be filled before the formats below read it; entry 1 becomes the display-name
    // pattern and entry 0 the description pattern.
    strings = new String[] { decode(""), decode("") };
    displayNameFormat = new MessageFormat(strings[1]);
    descriptionFormat = new MessageFormat(strings[0]);
  }
}
