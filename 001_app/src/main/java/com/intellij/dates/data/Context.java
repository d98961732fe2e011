/*
 * Carries one mutable date, and DEFAULT holds a null date.
 */
package com.intellij.dates.data;

import java.util.Date;

public class Context {
  public static final Context DEFAULT = new Context(null);

  public Date date;

  public Context(Date date) {
    this.date = date;
  }
}
