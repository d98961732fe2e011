package com.intellij.dates.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ContextParser {
  /** Reads the date in {@code value} written in the date format {@code pattern}. */
  public static Context parse(String value, String pattern) throws ContextException {
    try {
      return new Context(new SimpleDateFormat(pattern).parse(value));
    }
    catch (ParseException | IllegalArgumentException | NullPointerException e) {
      throw new ContextException(e.getMessage());
    }
  }
}
