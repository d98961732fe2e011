// Stand-in for org.jetbrains.dekaf.Sybase of the dekaf database-access library (outside code, not served here): the RDBMS constant.
package org.jetbrains.dekaf;

public final class Sybase {
  public static final Rdbms RDBMS = new Rdbms("SYBASE");

  private Sybase() {
  }
}
