/*
 * Adds no members; carries only AbstractResponse's code and message.
 */
package com.jetbrains.ls.responses;

public class ValidateKeyResponse extends AbstractResponse {
}
