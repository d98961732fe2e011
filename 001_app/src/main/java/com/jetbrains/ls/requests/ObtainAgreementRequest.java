/*
 * Carries the fields of an agreement call, sent as JSON to rpc/ObtainAgreement. The agreement type
 * names which agreement is asked for, and the static helper builds the name of the evaluation
 * agreement.
 */
package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.ObtainAgreementResponse;

public class ObtainAgreementRequest extends AbstractRequest<ObtainAgreementResponse> {
  private final long salt;
  private final String productFamilyId;
  private final String machineId;
  private final String hostName;
  private final String userName;
  private final String agreementType;
  private final String locale;

  public ObtainAgreementRequest(long salt, String productFamilyId, String machineId, String hostName, String userName, String agreementType, String locale) {
    this.salt = salt;
    this.productFamilyId = productFamilyId;
    this.machineId = machineId;
    this.hostName = hostName;
    this.userName = userName;
    this.agreementType = agreementType;
    this.locale = locale;
  }

  /** The agreement type of the evaluation agreement of a product family. */
  public static String getEvaluationAgreementName(String productFamilyId) {
    return productFamilyId + "-evaluation";
  }
}
