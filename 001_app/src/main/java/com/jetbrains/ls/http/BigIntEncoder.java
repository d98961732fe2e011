/*
 * Encrypts bytes in blocks as value^exponent mod modulus and writes each result as digitCount
 * characters in a chosen base, 16 unless a subclass passes another. The constructor sizes blocks
 * and digit width from the modulus bit length; encode splits the input, encodeBlock raises each
 * block to the exponent, and toDigits renders the result most significant digit first.
 */
package com.jetbrains.ls.http;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

import org.jetbrains.annotations.NotNull;

public class BigIntEncoder {

  private final BigInteger exponent, modulus, base;
  private final int blockSize;
  private final int digitCount;

  public BigIntEncoder(BigInteger exponent, BigInteger modulus) {
    this(exponent, modulus, 16);
  }

  protected BigIntEncoder(BigInteger exponent, BigInteger modulus, int base) {
    this.exponent = exponent;
    this.modulus = modulus;

    int n = modulus.bitLength();
    this.base = new BigInteger(String.valueOf(base));
    // One byte under the modulus width keeps blocks below the modulus: a 1024-bit modulus gives
    // 127-byte blocks, each under 2^1016, while the modulus is at least 2^1023.
    this.blockSize = n / Byte.SIZE - 1;

    // Base digits needed to hold n bits, rounded up to a multiple of 5: 1024 bits in base 16 need
    // about 256 digits, which becomes 260.
    int digits = (int) Math.ceil(n / Math.log(base) * Math.log(2));
    if (digits % 5 != 0) {
      digits = (digits / 5 + 1) * 5;
    }
    this.digitCount = digits;
  }

  public String encode(String data) {
    try {
      return encode(data.getBytes(strings[0]));
    } catch (UnsupportedEncodingException e) {
      return "";
    }
  }

  public String encode(byte[] data) {
    StringBuilder sb = new StringBuilder();

    // Encrypt the first block, which might be less than full size,
    // by prefixing it with zeros to make it the full size.
    int firstBlockSize = data.length % blockSize;
    // Zero-padding on the left keeps the big-endian value unchanged; 300 bytes in 127-byte blocks
    // give a 46-byte first block, then full blocks at offsets 46 and 173. Empty input yields an
    // empty string.
    if (firstBlockSize > 0) {
      byte[] block = new byte[blockSize];
      System.arraycopy(data, 0, block, blockSize - firstBlockSize, firstBlockSize);
      encodeBlock(block, sb);
    }

    // Encrypt the rest full blocks
    for (int i = firstBlockSize; i < data.length; i += blockSize) {
      byte[] block = new byte[blockSize];
      System.arraycopy(data, i, block, 0, blockSize);
      encodeBlock(block, sb);
    }

    return sb.toString();
  }

  private void encodeBlock(byte[] block, StringBuilder sb) {
    // wrap data in BigInteger as big-endian, and make sure it is positive integer
    BigInteger val = new BigInteger(1, block);

    // Make sure it is smaller than the modulus
    if (val.compareTo(modulus) >= 0) {
      throw new IllegalArgumentException(strings[1]);
    }

    // Encrypt
    val = val.modPow(exponent, modulus);

    // Convert to a fixed-length string of digits in the configured base
    sb.append(toDigits(val));
  }

  /**
   * Collects digits least significant first, keeping leading zeros, then returns a reversed view
   * so each block adds exactly digitCount characters.
   */
  private CharSequence toDigits(BigInteger value){
    StringBuilder digits = new StringBuilder(digitCount);
    for (int i = 0; i < digitCount; i++) {
      digits.append(digitChar(value.mod(base)));
      value = value.divide(base);
    }
    return new ReversedCharSequence(digits);
  }

  private static char digitChar(BigInteger n) {
    final int c = n.intValue();
    if (c < 10) {
      return (char) ('0' + c);
    }
    if (c < 10 + 26) {
      return (char) ('A' + c - 10);
    }
    if (c < 10 + 26 + 26) {
      return (char) ('a' + c - 10 - 26);
    }
    return (char) ('!' + c - 10 - 26 - 26); 
  }

  private static class ReversedCharSequence implements CharSequence {
    private final CharSequence chars;
    public ReversedCharSequence(CharSequence cs) {
      this.chars = cs;
    }

    @Override
    public int length() {
      return chars.length();
    }

    @Override
    public char charAt(int index) {
      return chars.charAt(chars.length() - index - 1);
    }

    @NotNull
    @Override
    public CharSequence subSequence(int start, int end) {
      final int l = chars.length();
      // Reversed index i is l-1-i underneath, so [start, end) maps to [l-end, l-start).
      return new ReversedCharSequence(chars.subSequence(l - end, l - start));
    }
  }

  /**
   * Entry 0 is the charset for encode(String); entry 1 is the exception message for an oversized
   * block.
   */
  private static final String[] strings = {
    /* 0 */ decode(""),
    /* 1 */ decode(""),
  };

  // XOR-decodes an obfuscated string literal
  private static String decode(String s) {
    int[] key = {74, 44, 31, 101, 33};
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key[i % key.length]);
    }
    return new String(chars).intern();
  }

}
