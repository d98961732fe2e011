/*
 * Sends licensing requests through ApiClient.sendRequest, with no base URL and no request
 * signature: ping, agreement fetches, user id lookup, obtaining and validating licenses, and
 * validating or exchanging keys. Each method fills machine id, host name, user name and build
 * number from the base class, plus the current time in milliseconds. It returns the first element
 * of the response pair, cast to the expected response type. Unlike the floating ticket client,
 * responses get no lease check here. Shorter overloads fill in default arguments and delegate to
 * the full forms. A string table decoded at class initialization supplies the default agreement
 * name.
 */
package com.jetbrains.ls.http;

import com.jetbrains.ls.requests.ExchangeKeyRequest;
import com.jetbrains.ls.requests.ObtainAgreementRequest;
import com.jetbrains.ls.requests.ObtainLicenseRequest;
import com.jetbrains.ls.requests.PingRequest;
import com.jetbrains.ls.requests.ValidateKeyRequest;
import com.jetbrains.ls.requests.ValidateLicenseRequest;
import com.jetbrains.ls.responses.ExchangeKeyResponse;
import com.jetbrains.ls.responses.ObtainAgreementResponse;
import com.jetbrains.ls.responses.ObtainLicenseResponse;
import com.jetbrains.ls.responses.ObtainUserIdResponse;
import com.jetbrains.ls.responses.PingResponse;
import com.jetbrains.ls.responses.ValidateKeyResponse;
import com.jetbrains.ls.responses.ValidateLicenseResponse;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class LicenseClient extends ClientBase {

    public static boolean enabled = false;

    public static PingResponse ping(final String productFamilyId) throws LicenseException, IOException {
        PingRequest request = new PingRequest();
        request.setMachineId(getMachineId());
        request.setUserName(getUserName());
        request.setHostName(getHostName());
        request.setProductFamilyId(productFamilyId);
        request.setBuildNumber(getBuildNumber());
        request.setSalt(System.currentTimeMillis());
        // The cast is checked at run time; a response of another type throws ClassCastException.
        return (PingResponse) ApiClient.sendRequest(request).first;
    }

    /**
     * The agreement name is derived from the product family by ObtainAgreementRequest. The request
     * is then built and sent by obtainAgreement, like getDefaultAgreement.
     */
    public static ObtainAgreementResponse getEvaluationAgreement(String productFamilyId, String locale) throws IOException, LicenseException {
        return obtainAgreement(productFamilyId, ObtainAgreementRequest.getEvaluationAgreementName(productFamilyId), locale);
    }

    public static ObtainAgreementResponse getDefaultAgreement(String productFamilyId, String locale) throws IOException, LicenseException {
        // The default agreement name is entry 8, the last of the nine strings in the table.
        return obtainAgreement(productFamilyId, STRINGS[8], locale);
    }

    /**
     * The agreement type and locale go into the request after the machine identity fields.
     */
    public static ObtainAgreementResponse obtainAgreement(String productFamilyId, String agreementType, String locale) throws IOException, LicenseException {
        ObtainAgreementRequest request =
                new ObtainAgreementRequest(System.currentTimeMillis(),
                        productFamilyId,
                        getMachineId(),
                        getHostName(),
                        getUserName(),
                        agreementType,
                        locale
                );
        request.setBuildNumber(getBuildNumber());
        return (ObtainAgreementResponse) ApiClient.sendRequest(request).first;
    }

    /**
     * No request object is built here; the call is delegated entirely to ApiClient. The machine id
     * comes from the caller rather than from getMachineId().
     */
    public static ObtainUserIdResponse obtainUserId(@NotNull final String userEmail,
                                                    @NotNull final String machineId) throws IOException, LicenseException {
        return ApiClient.obtainUserId(userEmail, machineId);
    }

    /**
     * The constructor takes validationKey before numberOfLicenses, the reverse of this method's
     * parameter order. Keep this in mind when reordering arguments.
     */
    public static ObtainLicenseResponse obtainLicense(final String productFamilyId,
                                                      final String userEmail,
                                                      final int numberOfLicenses,
                                                      final String validationKey,
                                                      final long licenseTag) throws IOException, LicenseException {
        ObtainLicenseRequest request =
                new ObtainLicenseRequest(System.currentTimeMillis(),
                        productFamilyId,
                        getMachineId(),
                        getHostName(),
                        getUserName(),
                        userEmail,
                        validationKey,
                        numberOfLicenses,
                        licenseTag
                );
        request.setBuildNumber(getBuildNumber());
        return (ObtainLicenseResponse) ApiClient.sendRequest(request).first;
    }

    public static ValidateLicenseResponse validateLicense(final String productFamilyId,
                                                          final String userEmail,
                                                          final String validationKey,
                                                          final int numberOfLicenses,
                                                          final String licenseServerId,
                                                          final long licenseTag) throws IOException, LicenseException {
        // This overload passes an empty string as the salt to the seven-argument form.
        return validateLicense(productFamilyId,
                userEmail,
                "",
                validationKey,
                numberOfLicenses,
                licenseServerId,
                licenseTag);
    }

    /**
     * Full form of validateLicense; the salt is sent as given, and the machine identity fields sit
     * between salt and validationKey.
     */
    public static ValidateLicenseResponse validateLicense(final String productFamilyId,
                                                          final String userEmail,
                                                          final String salt,
                                                          final String validationKey,
                                                          final int numberOfLicenses,
                                                          final String licenseServerId,
                                                          final long licenseTag) throws IOException, LicenseException {
        ValidateLicenseRequest request =
                new ValidateLicenseRequest(System.currentTimeMillis(),
                        productFamilyId,
                        userEmail,
                        salt,
                        getMachineId(),
                        getHostName(),
                        getUserName(),
                        validationKey,
                        licenseServerId,
                        numberOfLicenses,
                        licenseTag
                );
        request.setBuildNumber(getBuildNumber());
        return (ValidateLicenseResponse) ApiClient.sendRequest(request).first;
    }

    public static ValidateKeyResponse validateKey(final String productFamilyId,
                                                  final String keyToValidate) throws IOException, LicenseException {
        // The key to validate is passed into the userEmail parameter of the three-argument
        // overload, with an empty string as licenseServerId.
        return validateKey(productFamilyId, keyToValidate, "");
    }

    /**
     * This method sends only the user email and license server id beyond the machine identity; it
     * takes no separate key argument.
     */
    public static ValidateKeyResponse validateKey(final String productFamilyId,
                                                  final String userEmail,
                                                  final String licenseServerId) throws IOException, LicenseException {
        ValidateKeyRequest request =
                new ValidateKeyRequest(System.currentTimeMillis(),
                        productFamilyId,
                        getMachineId(),
                        getHostName(),
                        getUserName(),
                        userEmail,
                        licenseServerId
                );
        request.setBuildNumber(getBuildNumber());
        return (ValidateKeyResponse) ApiClient.sendRequest(request).first;
    }

    /**
     * Both the key being exchanged and the validation key travel in one request, followed by the
     * license server id.
     */
    public static ExchangeKeyResponse exchangeKey(final String productFamilyId,
                                                  final String userEmail,
                                                  final String keyToValidate,
                                                  final String validationKey,
                                                  final String licenseServerId) throws IOException, LicenseException {
        ExchangeKeyRequest request =
                new ExchangeKeyRequest(System.currentTimeMillis(),
                        productFamilyId,
                        getMachineId(),
                        getHostName(),
                        getUserName(),
                        userEmail,
                        keyToValidate,
                        validationKey,
                        licenseServerId
                );
        request.setBuildNumber(getBuildNumber());
        return (ExchangeKeyResponse) ApiClient.sendRequest(request).first;
    }

    /**
     * Nine decoded strings; index 8 is used as the default agreement name.
     */
    private static final String[] STRINGS;

    // Decodes the XOR-obfuscated message strings
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            // Each character is XORed with a key chosen by its position modulo 5. For example,
            // index 3 uses key 11, and index 9 gives 9 % 5 = 4, which falls to the default key 41.
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 61;
                        break;
                    case 2:
                        key = 123;
                        break;
                    case 3:
                        key = 11;
                        break;
                    default:
                        key = 41;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Each decoded string is interned, so it shares the canonical instance with equal
            // string literals.
            decoded[n] = new String(chars).intern();
        }
        STRINGS = decoded;
    }
}
