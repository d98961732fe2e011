package com.jetbrains.ls.http;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jetbrains.ls.requests.AbstractRequest;
import com.jetbrains.ls.responses.AbstractResponse;
import com.jetbrains.ls.responses.ObtainUserIdResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.util.Base64;

/**
 * Transport to the licence server. A request goes as the JSON of its fields in an HTTP POST to
 * {@code <server>/rpc/<name>}, its name being the request class's less "Request"; the answer is the JSON of the
 * request's response class, with, for a signed request, the Base64 signature of the body in the {@value #SIGNATURE_HEADER}
 * header. The account server's address is the system property {@value #SERVER_URL_PROPERTY}: there is no default.
 * The server answers only through here, and what cannot be verified is refused.
 */
public class ApiClient {
  public static final String SERVER_URL_PROPERTY = "ls.server.url";
  public static final String SIGNATURE_HEADER = "Signature";
  private static final int TIMEOUT_MS = 10_000;
  private static final Gson GSON = new Gson();

  public static Pair2<?, ?> sendRequest(AbstractRequest<?> request) throws IOException, LicenseException {
    return send(serverUrl(), request, null);
  }

  /** Like {@link #sendRequest} to {@code baseUrl}, the answer passing only with a body signature that {@code signature} verifies. */
  public static Pair2<?, ?> sendSignedRequest(String baseUrl, AbstractRequest<?> request, Signature signature) throws IOException, LicenseException {
    if (signature == null) throw new LicenseException("no verifier");
    return send(baseUrl, request, signature);
  }

  public static ObtainUserIdResponse obtainUserId(String userEmail, String machineId) throws IOException, LicenseException {
    JsonObject request = new JsonObject();
    request.addProperty("userEmail", userEmail);
    request.addProperty("machineId", machineId);
    return (ObtainUserIdResponse)post(serverUrl(), "ObtainUserId", GSON.toJson(request), ObtainUserIdResponse.class, null).first;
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

  private static String serverUrl() throws IOException {
    String url = System.getProperty(SERVER_URL_PROPERTY);
    if (url == null || url.isEmpty()) throw new IOException("no licence server: system property " + SERVER_URL_PROPERTY + " is not set");
    return url;
  }

  private static Pair2<?, ?> send(String baseUrl, AbstractRequest<?> request, Signature signature) throws IOException, LicenseException {
    String name = request.getClass().getSimpleName().replaceFirst("Request$", "");
    Class<?> responseType = (Class<?>)((ParameterizedType)request.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    return post(baseUrl, name, GSON.toJson(request), responseType, signature);
  }

  /** The response and the body it was read from; a non-2xx status passes only as a response saying ERROR. */
  private static Pair2<AbstractResponse, String> post(String baseUrl, String name, String json, Class<?> responseType, Signature signature)
    throws IOException, LicenseException {
    URL url = new URL(baseUrl.replaceFirst("/+$", "") + "/rpc/" + name);
    Proxy proxy = ProxyProvider.getProxyForUrl(url);
    HttpURLConnection connection = (HttpURLConnection)(proxy == null ? url.openConnection() : url.openConnection(proxy));
    try {
      connection.setConnectTimeout(TIMEOUT_MS);
      connection.setReadTimeout(TIMEOUT_MS);
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      try (OutputStream out = connection.getOutputStream()) {
        out.write(json.getBytes(StandardCharsets.UTF_8));
      }
      int status = connection.getResponseCode();
      String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
      if (signature != null) verifySignature(body, connection.getHeaderField(SIGNATURE_HEADER), signature);
      AbstractResponse response;
      try {
        response = (AbstractResponse)GSON.fromJson(body, responseType);
      }
      catch (JsonParseException e) {
        throw new IOException("HTTP " + status + " from " + url + ": not a " + responseType.getSimpleName(), e);
      }
      if (response == null || status / 100 != 2 && response.getResponseCode() != ResponseCode.ERROR) {
        throw new IOException("HTTP " + status + " from " + url);
      }
      return new Pair2<>(response, body);
    }
    finally {
      connection.disconnect();
    }
  }

  private static String read(InputStream in) throws IOException {
    if (in == null) return "";
    try (in) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      in.transferTo(out);
      return out.toString(StandardCharsets.UTF_8);
    }
  }
}
