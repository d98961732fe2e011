package com.jetbrains.ls.codec;

import com.jetbrains.ls.http.HttpSource;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Reads a signed licence document "payload.signature" (both Base64): the payload is accepted only when the
 * signature verifies with the public key of its ByteSource; null otherwise.
 */
public abstract class JsonReader {
  private final ByteSource source;

  protected JsonReader(ByteSource source) {
    this.source = source;
  }

  public Object parse(String text) {
    int dot = text.lastIndexOf('.');
    if (dot < 0) return null;
    try {
      byte[] payload = Base64.getDecoder().decode(text.substring(0, dot));
      Signature signature = Signature.getInstance("SHA256withRSA");
      signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(source.key)));
      signature.update(source.salt);
      signature.update(payload);
      if (!signature.verify(Base64.getDecoder().decode(text.substring(dot + 1)))) return null;
      return new HttpSource(parseLicense(new String(payload, StandardCharsets.UTF_8)));
    }
    catch (Exception e) {
      return null;
    }
  }

  protected abstract Object parseLicense(String text);
}
