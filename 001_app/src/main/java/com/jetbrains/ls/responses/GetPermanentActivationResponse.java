/*
 * Adds no members; carries AbstractFloatingResponse's code, message, lease and signature.
 */
package com.jetbrains.ls.responses;

public class GetPermanentActivationResponse extends AbstractFloatingResponse {
}
