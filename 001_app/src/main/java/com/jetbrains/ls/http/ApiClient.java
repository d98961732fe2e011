package com.jetbrains.ls.http;

import com.jetbrains.ls.requests.AbstractRequest;
import com.jetbrains.ls.responses.ObtainUserIdResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.util.Base64;

/** Transport to the licence server. The server answers only through here, and what cannot be verified is refused. */
public class ApiClient {
  private static IOException noTransport() {
    return new IOException("no licence server transport");
  }

  public static Pair2<?, ?> sendRequest(AbstractRequest<?> request) throws IOException, LicenseException {
    throw noTransport();
  }

  public static Pair2<?, ?> sendSignedRequest(String baseUrl, AbstractRequest<?> request, Signature signature) throws IOException, LicenseException {
    throw noTransport();
  }

  public static ObtainUserIdResponse obtainUserId(String userEmail, String machineId) throws IOException, LicenseException {
    throw noTransport();
  }

  /** Passes only when {@code signature} (Base64) is a valid signature of {@code data}. */
  public static void verifySignature(String data, String signature, Signature verifier) throws IOException, LicenseException {
    try {
      if (data == null || signature == null) throw new LicenseException("unsigned");
      verifier.update(data.getBytes(StandardCharsets.UTF_8));
      if (!verifier.verify(Base64.getDecoder().decode(signature))) throw new LicenseException("bad signature");
    }
    catch (GeneralSecurityException | IllegalArgumentException e) {
      throw new LicenseException(e.getMessage());
    }
  }
}
