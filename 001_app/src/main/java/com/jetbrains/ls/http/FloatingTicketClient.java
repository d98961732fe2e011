/*
 * Builds and sends requests to a floating ticket server at a base URL given by the caller: ping,
 * obtain, prolong or validate, and release tickets, fetch permanent activations, and obtain
 * permanent tickets. Each public method fills a request with machine id, host name, user name and
 * build number from the base class, plus the current time in milliseconds, and hands it to
 * execute. execute sends the request with a signature, casts the first element of the returned
 * pair to the expected response type, and checks any server lease the response carries. A lease
 * with a bad signature, or one whose expiration time has passed, is rejected. Message text comes
 * from a static table that is filled once when the class is initialized.
 */
package com.jetbrains.ls.http;

import com.jetbrains.ls.requests.AbstractRequest;
import com.jetbrains.ls.requests.GetPermanentActivationRequest;
import com.jetbrains.ls.requests.ObtainPermanentTicketRequest;
import com.jetbrains.ls.requests.ObtainTicketRequest;
import com.jetbrains.ls.requests.PingRequest;
import com.jetbrains.ls.requests.ProlongTicketRequest;
import com.jetbrains.ls.requests.ReleaseTicketRequest;
import com.jetbrains.ls.responses.AbstractFloatingResponse;
import com.jetbrains.ls.responses.GetPermanentActivationResponse;
import com.jetbrains.ls.responses.ObtainPermanentTicketResponse;
import com.jetbrains.ls.responses.ObtainTicketResponse;
import com.jetbrains.ls.responses.PingResponse;
import com.jetbrains.ls.responses.ProlongTicketResponse;
import com.jetbrains.ls.responses.ReleaseTicketResponse;

import com.jetbrains.licensing.LicenseVerifier;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Client for Floating Ticket Server
 */
public class FloatingTicketClient extends ClientBase {

    public static int counter;

    /**
     * Unlike the other requests, which are built through constructors, the ping request is filled
     * through setters. Its salt is the current time in milliseconds, so pings sent in different
     * milliseconds carry different salts.
     */
    public static PingResponse ping(final String baseUrl, final String productFamilyId) throws LicenseException, IOException {
        PingRequest request = new PingRequest();
        request.setMachineId(getMachineId());
        request.setUserName(getUserName());
        request.setHostName(getHostName());
        request.setProductFamilyId(productFamilyId);
        request.setBuildNumber(getBuildNumber());
        request.setSalt(System.currentTimeMillis());
        return execute(baseUrl, request);
    }

    /**
     * The license count, duration and single-machine flag go straight into the request
     * constructor, with no checks in this method.
     */
    public static ObtainTicketResponse obtainTicket(final String baseUrl,
                                                    String productFamilyId,
                                                    int numberOfLicenses,
                                                    int duration,
                                                    boolean singleMachine) throws LicenseException, IOException {
        ObtainTicketRequest request =
                new ObtainTicketRequest(System.currentTimeMillis(),
                        productFamilyId,
                        numberOfLicenses,
                        duration,
                        singleMachine,
                        getMachineId(),
                        getHostName(),
                        getUserName());
        // The build number is not a constructor argument, so it is set after construction, as in
        // every request method here.
        request.setBuildNumber(getBuildNumber());
        return execute(baseUrl, request);
    }

    public static ProlongTicketResponse prolongTicket(String baseUrl, final String token, final String ticketId) throws LicenseException, IOException {
        ProlongTicketRequest request =
                new ProlongTicketRequest(System.currentTimeMillis(),
                        token,
                        ticketId,
                        getMachineId(),
                        getHostName(),
                        getUserName());
        request.setBuildNumber(getBuildNumber());
        return execute(baseUrl, request);
    }

    /**
     * No separate request type is used; this method delegates to prolongTicket. Note that the
     * parameter order differs: this method takes ticketId before token, while prolongTicket takes
     * token before ticketId.
     */
    public static ProlongTicketResponse validateTicket(String baseUrl, final String ticketId, final String token) throws LicenseException, IOException {
        return prolongTicket(baseUrl, token, ticketId);
    }

    /**
     * The request carries the ticket id and token together with the caller's machine identity, and
     * it passes through the same lease check in execute.
     */
    public static ReleaseTicketResponse releaseTicket(String baseUrl, final String ticketId, final String token) throws LicenseException, IOException {
        ReleaseTicketRequest request = new ReleaseTicketRequest(
                System.currentTimeMillis(),
                token,
                ticketId,
                getMachineId(),
                getHostName(),
                getUserName()
        );
        request.setBuildNumber(getBuildNumber());
        return execute(baseUrl, request);
    }

    /**
     * The activation code and type are forwarded unchanged, alongside the usual machine identity
     * fields.
     */
    public static GetPermanentActivationResponse getPermanentActivation(String baseUrl, final String activationCode, final String type) throws LicenseException, IOException {
        GetPermanentActivationRequest request = new GetPermanentActivationRequest(
                System.currentTimeMillis(),
                activationCode,
                type,
                getMachineId(),
                getHostName(),
                getUserName()
        );
        request.setBuildNumber(getBuildNumber());
        return execute(baseUrl, request);
    }


    /**
     * Follows the same request shape as obtainTicket, but also places the email and password in
     * the request sent to the server.
     */
    public static ObtainPermanentTicketResponse obtainPermanentTicket(final String baseUrl,
                                                                      String productFamilyId,
                                                                      int numberOfLicenses,
                                                                      int duration,
                                                                      boolean singleMachine,
                                                                      String email,
                                                                      String password) throws LicenseException, IOException {
        ObtainPermanentTicketRequest request =
                new ObtainPermanentTicketRequest(System.currentTimeMillis(),
                        productFamilyId,
                        numberOfLicenses,
                        duration,
                        singleMachine,
                        getMachineId(),
                        getHostName(),
                        getUserName(),
                        email,
                        password
                );
        request.setBuildNumber(getBuildNumber());
        return execute(baseUrl, request);
    }

    /**
     * Filled by the static block below. Index 1 is the message thrown when a server lease has
     * expired.
     */
    private static final String[] STRINGS;

    // Decodes the XOR-obfuscated message strings
    static {
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            // Each character is XORed with a key chosen by its position modulo 5, so the key
            // pattern repeats every five characters. For example, index 7 gives 7 % 5 = 2, which
            // selects key 64.
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 18;
                        break;
                    case 1:
                        key = 73;
                        break;
                    case 2:
                        key = 64;
                        break;
                    case 3:
                        key = 8;
                        break;
                    default:
                        key = 9;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning makes each resulting string share the canonical instance with equal
            // literals.
            decoded[n] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    @NotNull
    private static <Response extends AbstractFloatingResponse> Response execute(String baseUrl, AbstractRequest<Response> request) throws LicenseException, IOException {
        // The signature from LicenseVerifier.createSignature is passed along with the request. The
        // first element of the returned pair holds the parsed response.
        Pair2<?, ?> pair2 = ApiClient.sendSignedRequest(baseUrl, request, LicenseVerifier.createSignature());
        // After erasure this cast only checks against AbstractFloatingResponse. A response of the
        // wrong concrete type fails with ClassCastException at the caller's assignment instead.
        Response response = (Response) pair2.first;
        String serverLease = response.getServerLease();
        // Responses without a lease are returned with no signature or expiry check.
        if (serverLease != null) {
            String leaseSignature = response.getLeaseSignature();
            // The lease signature is verified before the expiration time is read from the lease
            // text.
            ApiClient.verifySignature(serverLease, leaseSignature, LicenseVerifier.createSignature());
            // The lease is expected in the form "<millis>:<rest>". If there is no colon, indexOf
            // returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException. A
            // non-numeric prefix makes parseLong throw NumberFormatException.
            int pos = serverLease.indexOf(':');
            long expirationTime = Long.parseLong(serverLease.substring(0, pos));
            serverLease.substring(pos + 1);

            // For example, the lease "5000:x" gives an expiration time of 5000, which is below the
            // current time in milliseconds, so a LicenseException is thrown.
            if (expirationTime < System.currentTimeMillis()) {
                throw new LicenseException(STRINGS[1]);
            }
        }
        return response;
    }
}
