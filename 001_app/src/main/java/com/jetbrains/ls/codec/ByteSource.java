package com.jetbrains.ls.codec;

import com.jetbrains.ls.http.Pair2;

/** The key material a JsonReader checks licence documents with: public key bytes and a salt. */
public class ByteSource {
  final byte[] key;
  final byte[] salt;

  public ByteSource(Pair2<byte[], byte[]> bytes) {
    this.key = bytes.first;
    this.salt = bytes.second;
  }
}
