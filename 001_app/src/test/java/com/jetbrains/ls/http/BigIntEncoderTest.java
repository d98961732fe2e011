package com.jetbrains.ls.http;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigInteger;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class BigIntEncoderTest {
  // made-up numbers, not a key of the product: a 129-bit odd modulus gives 15-byte blocks and 35 hex digits per block
  private static final BigInteger MODULUS = BigInteger.ONE.shiftLeft(128).add(BigInteger.valueOf(51));
  private static final BigInteger EXPONENT = BigInteger.valueOf(65537);

  private static String block(byte[] bytes) {
    String digits = new BigInteger(1, bytes).modPow(EXPONENT, MODULUS).toString(16).toUpperCase();
    return "0".repeat(35 - digits.length()) + digits;
  }

  @Test
  void encodesTheShortFirstBlockThenFullBlocksAsModPowDigits() {
    byte[] data = new byte[20];
    for (int i = 0; i < data.length; i++) data[i] = (byte)(i * 37 + 200);
    BigIntEncoder encoder = new BigIntEncoder(EXPONENT, MODULUS);
    assertEquals(block(Arrays.copyOfRange(data, 0, 5)) + block(Arrays.copyOfRange(data, 5, 20)), encoder.encode(data));
    assertEquals("", encoder.encode("text")); // its charset name is blanked
  }
}
