/*
 * Runs license client calls against a local RefusingLicenseServer. Its URL is put in a system
 * property before each test and cleared after. requestCount shows which calls actually reached the
 * server. Plain calls bring back an ERROR code, a signed call rejects the unsigned answer, and the
 * floating ticket fails before anything is sent.
 */
package com.jetbrains.ls.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jetbrains.ls.requests.PingRequest;
import com.jetbrains.ls.responses.ResponseCode;
import java.io.IOException;
import java.net.ConnectException;
import java.security.Signature;
import licenseserver.RefusingLicenseServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LicenseServerClientTest {
  private RefusingLicenseServer server;

  @BeforeEach
  void start() throws IOException {
    server = new RefusingLicenseServer(0);
    // ApiClient takes the server address from this property, so it has to be set before any call.
    System.setProperty(ApiClient.SERVER_URL_PROPERTY, server.url());
  }

  @AfterEach
  void stop() {
    server.stop();
    // Clearing the property keeps this address from reaching later tests in the same JVM.
    System.clearProperty(ApiClient.SERVER_URL_PROPERTY);
  }

  @Test
  void accountCallsTravelToTheServerAndBringItsRefusalBack() throws Exception {
    assertEquals(ResponseCode.ERROR, LicenseClient.ping("product").getResponseCode());
    assertEquals(ResponseCode.ERROR, LicenseClient.validateLicense("product", "user@localhost", "key", 1, "server", 0).getResponseCode());
    // ping and validateLicense each sent exactly one request.
    assertEquals(2, server.requestCount());
  }

  @Test
  void signedCallsRefuseAnUnsignedAnswer() throws Exception {
    LicenseException e = assertThrows(LicenseException.class,
      () -> ApiClient.sendSignedRequest(server.url(), new PingRequest(), Signature.getInstance("SHA256withRSA")));
    assertEquals("unsigned", e.getMessage());
    // One request was sent, so the refusal came from checking the answer, not from sending.
    assertEquals(1, server.requestCount());
  }

  @Test
  void floatingTicketFailsCreatingItsSignatureBeforeSending() {
    assertThrows(LinkageError.class, () -> FloatingTicketClient.obtainTicket(server.url(), "product", 1, 0, false));
    assertEquals(0, server.requestCount());
  }

  @Test
  void noRunningServerGivesAConnectErrorAndNoAddressAnIOException() {
    // With the server stopped, the property still points at a closed port, so the connection is
    // refused; once the property is cleared there is no address, and ping fails with an
    // IOException.
    server.stop();
    assertThrows(ConnectException.class, () -> LicenseClient.ping("product"));
    System.clearProperty(ApiClient.SERVER_URL_PROPERTY);
    assertThrows(IOException.class, () -> LicenseClient.ping("product"));
  }
}
