// Stand-in folder's short client run: asks the licence server named by -Dls.server.url through the project's LicenseClient and FloatingTicketClient, and prints each answer or failure.
package licenseserver;

import com.jetbrains.ls.http.FloatingTicketClient;
import com.jetbrains.ls.http.LicenseClient;
import com.jetbrains.ls.responses.AbstractResponse;

public class AskLicenseServer {
  private interface Call {
    AbstractResponse run() throws Exception;
  }

  private static void ask(String what, Call call) {
    try {
      AbstractResponse response = call.run();
      System.out.println(what + ": " + response.getResponseCode() + " - " + response.getMessage());
    }
    catch (Throwable t) {
      System.out.println(what + ": failed - " + t + (t.getCause() == null ? "" : ", caused by " + t.getCause()));
    }
  }

  public static void main(String[] args) {
    String server = System.getProperty("ls.server.url");
    ask("ping", () -> LicenseClient.ping("product"));
    ask("validateLicense", () -> LicenseClient.validateLicense("product", "user@localhost", "key", 1, "server", 0));
    ask("floating obtainTicket", () -> FloatingTicketClient.obtainTicket(server, "product", 1, 0, false));
  }
}
