/*
 * Queries a directory context for an attribute of "<prefix>.<domain>" for each domain that
 * HostNameResolver's search offers, and writes the first value found into a one-element array
 * owned by the caller. Returning false from accept tells the search to stop, so the first
 * successful lookup wins. Failures of any kind return true and let the search move on to the next
 * domain.
 */
package com.jetbrains.ls.http;

import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;

final class DnsNameCollector implements HostNameResolver.Acceptor<String> {
  final InitialDirContext context;
  final String prefix;
  /**
   * One-element output slot supplied by the caller, which reads index 0 after the search returns;
   * it is left untouched when no lookup succeeds.
   */
  final String[] result;
  private static final String ATTRIBUTE_NAME;

  DnsNameCollector(final InitialDirContext context, final String prefix, final String[] result) {
    this.context = context;
    this.prefix = prefix;
    this.result = result;
  }

  // Stores the attribute value and stops the search once a lookup succeeds.
  @Override
  public boolean accept(final String domain) {
    try {
      final Attributes attributes = this.context.getAttributes(this.prefix + "." + domain, HostNameResolver.attributeIds);
      // A missing attribute makes get return null, so the dereference throws into the catch below
      // and counts as a miss.
      this.result[0] = (String)attributes.get(ATTRIBUTE_NAME).get();
      return false;
    }
    catch (Exception ex) {
      return true;
    }
  }
  
  static {
    // Builds the attribute name once at class load by XOR with a key that repeats every five
    // characters.
    final char[] chars = "".toCharArray();
    for (int index = 0; index < chars.length; index++) {
      final int key;
      switch (index % 5) {
        case 0: {
          key = 86;
          break;
        }
        case 1: {
          key = 83;
          break;
        }
        case 2: {
          key = 63;
          break;
        }
        case 3: {
          key = 28;
          break;
        }
        default: {
          key = 44;
          break;
        }
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    ATTRIBUTE_NAME = new String(chars).intern();
  }
}
