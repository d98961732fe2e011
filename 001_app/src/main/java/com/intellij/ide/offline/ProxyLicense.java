package com.intellij.ide.offline;

import common.state.PlaceholderNode;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.licensing.ActivationContext;
import com.intellij.ide.licensing.LicenseContext;
import com.jetbrains.ls.http.BigIntEncoder;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;

import org.jetbrains.annotations.NonNls;

public class ProxyLicense extends LicenseContext {
  @Override
  public void validate(UpdateAction paramUpdateAction) {
    int i = tamperFlag;
    try {
      if (i == 0) {
        if (isProxyReachable()) {
          try {
            this.modulus = new BigInteger(messages[3], 16);
            this.exponent = new BigInteger(messages[1], 16);
            paramUpdateAction.proceed();
            if (i == 0)
              return; 
          } catch (NumberFormatException numberFormatException) {
            throw numberFormatException;
          } 
        } 
        System.out.println(IdeBundle.message(messages[2], new Object[0]));
      }
    } catch (NumberFormatException numberFormatException) {
      throw numberFormatException;
    } 
    paramUpdateAction.cancel();
  }
  
  private static boolean isProxyReachable() {
    Socket socket = new Socket();
    int i = 0;
    try {
      int j = getProxyPort();
      i = j;
      // with tamperFlag set, the low bit of the port decides the result
      if (tamperFlag == 0) {
        if (i == -1) {
          i = 0;
        } else {
          socket.connect(new InetSocketAddress(getProxyPort()));
          i = 1;
        }
      } 
    } catch (Exception exception) {
      i = 0;
    } finally {
      // a failed close counts as unreachable
      try {
        socket.close();
      } catch (IOException iOException) {
        return false;
      } 
    } 
    return (i & 1) != 0;
  }
  
  private static int getProxyPort() {
    String str = System.getProperty(messages[4]);
    try {
      return (str == null && tamperFlag == 0) ? -1 : Integer.parseInt(str);
    } catch (NumberFormatException numberFormatException) {
      return -1;
    } 
  }
  
  @Override
  public String getLicenseName() {
    return messages[0];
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
    int i = tamperFlag;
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
    if (PlaceholderNode.counter != 0) {
      i++;
      tamperFlag = i;
    }
    return str;
  }
  
  @NonNls
  private static final String internalText;
  
  private static final String[] messages;
  
  private BigInteger modulus;
  
  private BigInteger exponent;
  
  public static int tamperFlag = 0;
  
  static {
    String[] arrayOfString = new String[6];
    arrayOfString[0] = "";
    arrayOfString[1] = "";
    arrayOfString[2] = "";
    arrayOfString[3] = "";
    arrayOfString[4] = "";
    arrayOfString[5] = "";
    // each entry is XOR-decoded with a five-character key
    for (int n = 0; n < arrayOfString.length; n++) {
      char[] arrayOfChar = arrayOfString[n].toCharArray();
      int j = 0;
      do {
        int k;
        switch (j % 5) {
          case 0:
            k = 96;
            break;
          case 1:
            k = 119;
            break;
          case 2:
            k = 83;
            break;
          case 3:
            k = 21;
            break;
          default:
            k = 62;
            break;
        }
        arrayOfChar[j] = (char)(k ^ arrayOfChar[j]);
        j++;
      } while (j < arrayOfChar.length);
      arrayOfString[n] = new String(arrayOfChar).intern();
    }
    internalText = arrayOfString[0];
    messages = Arrays.copyOfRange(arrayOfString, 1, 6);
  }
}
