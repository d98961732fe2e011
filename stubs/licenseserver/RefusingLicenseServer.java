// Stand-in for the licence server (not to be had here): an HTTP server on loopback that reads the client's JSON requests and refuses every one (HTTP 403, responseCode ERROR); it never signs.
package licenseserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens on the loopback address at the port given as argument or system property {@value #PORT_PROPERTY}
 * (0 or none: a free port) and answers {@code POST /rpc/<name>} with a refusal.
 */
public class RefusingLicenseServer {
  public static final String PORT_PROPERTY = "ls.standin.port";

  private final HttpServer server;
  private final AtomicInteger requests = new AtomicInteger();

  public RefusingLicenseServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/rpc/", this::refuse);
    server.start();
  }

  /** The base URL to give the client. */
  public String url() {
    return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
  }

  /** How many requests reached it. */
  public int requestCount() {
    return requests.get();
  }

  public void stop() {
    server.stop(0);
  }

  private void refuse(HttpExchange exchange) throws IOException {
    String name = exchange.getRequestURI().getPath().substring("/rpc/".length());
    String message;
    int status;
    try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
      JsonObject request = JsonParser.parseReader(in).getAsJsonObject();
      status = "POST".equals(exchange.getRequestMethod()) ? 403 : 405;
      message = name + " refused: this stand-in grants no licence, ticket, key or activation";
      System.out.println("#" + requests.incrementAndGet() + " " + name + " " + request + " -> " + status);
    }
    catch (RuntimeException e) {
      status = 400;
      message = name + ": not a JSON request";
    }
    JsonObject answer = new JsonObject();
    answer.addProperty("responseCode", "ERROR");
    answer.addProperty("message", message);
    byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  public static void main(String[] args) throws IOException {
    int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty(PORT_PROPERTY, "0"));
    System.out.println("refusing licence server on " + new RefusingLicenseServer(port).url());
  }
}
