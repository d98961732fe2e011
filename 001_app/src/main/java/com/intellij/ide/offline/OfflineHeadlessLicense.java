package com.intellij.ide.offline;

import common.state.PlaceholderNode;

import com.intellij.ide.licensing.ActivationContext;
import com.intellij.ide.licensing.LicenseContext;
import com.intellij.idea.Main;
import com.jetbrains.ls.http.BigIntEncoder;

import java.math.BigInteger;
import java.util.Date;

public class OfflineHeadlessLicense extends LicenseContext {
  private BigInteger modulus;
  
  @Override
  public void validate(UpdateAction paramUpdateAction) {
    int i = ProxyLicense.tamperFlag;
    if (i == 0) {
      if (isHeadless()) {
        this.modulus = new BigInteger(messages[2], 16);
        this.exponent = new BigInteger(messages[1], 16);
        paramUpdateAction.proceed();
        if (i == 0)
          return; 
      }
      System.out.println(messages[0]);
    }
    paramUpdateAction.cancel();
  }
  
  private static boolean isHeadless() {
    return Main.isHeadless();
  }
  
  @Override
  public String getLicenseName() {
    return messages[3];
  }
  
  @Override
  public ActivationContext getUpgradeLicense() {
    return null;
  }
  
  @Override
  public ActivationContext getLicense() {
    return null;
  }
  
  @Override
  public boolean isFreeLicense() {
    return false;
  }
  
  @Override
  public boolean canExtend() {
    return false;
  }
  
  @Override
  public Date getExpirationDate() {
    return null;
  }
  
  @Override
  public boolean isTrialExpired() {
    return false;
  }
  
  @Override
  public boolean isTrial() {
    return false;
  }
  
  @Override
  public void reset() {}
  
  @Override
  public String encode(BigInteger paramBigInteger) {
    int i = ProxyLicense.tamperFlag;
    BigInteger bigInteger1 = this.exponent;
    BigInteger bigInteger2 = this.modulus;
    if (i == 0 && bigInteger1 != null) {
      bigInteger1 = bigInteger2;
    } 
    if (bigInteger1 != null) {
      BigIntEncoder bigIntEncoder = new BigIntEncoder(this.exponent, this.modulus);
      return bigIntEncoder.encode(paramBigInteger.toByteArray());
    } 
    String str = super.encode(paramBigInteger);
    if (i != 0)
      PlaceholderNode.counter++; 
    return str;
  }
  
  private BigInteger exponent;
  public static int tamperFlag = 0;
  
  private static final String[] messages;
  
  static {
    String[] arrayOfString = new String[4];
    arrayOfString[0] = "";
    arrayOfString[1] = "";
    arrayOfString[2] = "";
    arrayOfString[3] = "";
    // each entry is XOR-decoded with a five-character key
    for (int n = 0; n < arrayOfString.length; n++) {
      char[] arrayOfChar = arrayOfString[n].toCharArray();
      int j = 0;
      do {
        int k;
        switch (j % 5) {
          case 0:
            k = 67;
            break;
          case 1:
            k = 102;
            break;
          case 2:
            k = 41;
            break;
          case 3:
            k = 70;
            break;
          default:
            k = 23;
            break;
        }
        arrayOfChar[j] = (char)(k ^ arrayOfChar[j]);
        j++;
      } while (j < arrayOfChar.length);
      arrayOfString[n] = new String(arrayOfChar).intern();
    }
    messages = arrayOfString;
  }
}
