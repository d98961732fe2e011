/*
 * An update error whose message is the given date, or "null".
 */
package com.intellij.ide.update;

import java.util.Date;

public class ExpiredDateException extends UpdateError {
  public ExpiredDateException(Date date) {
    super(String.valueOf(date));
  }
}
