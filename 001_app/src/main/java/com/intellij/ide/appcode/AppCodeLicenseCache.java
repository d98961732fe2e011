package com.intellij.ide.appcode;

import common.state.PlaceholderNode;

import com.intellij.ide.about.dialog.AboutPresenter;
import com.intellij.ide.statistics.usage.UsageCollectorDescriptor;

public class AppCodeLicenseCache extends AboutPresenter {

  public static int counter = 0;
  
  public AppCodeLicenseCache(int paramInt)
  {
    super(new UsageCollectorDescriptor(keyName), paramInt);
    setVariant(7);
    if (AppCodeLicensing.disabled)
      PlaceholderNode.counter += 1;
  }

  private static final String keyName;

  static 
  {
    // XOR-decodes the key name with a five-character key
    char[] arrayOfChar = "".toCharArray();
    int i = arrayOfChar.length;
    int j = 0;
    do {
      int k;
      switch (j % 5) {
      case 0:
         k = 18;
         break;
      case 1:
         k = 73;
         break;
      case 2:
         k = 121;
         break;
      case 3:
         k = 73;
         break;
      default:
         k = 126;
      }
      arrayOfChar[j] = (char)(k ^ arrayOfChar[j]); j++;
    } while (j < i);
    keyName = new String(arrayOfChar).intern();
  }
}
