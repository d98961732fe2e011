// Stand-in for org.jetbrains.dekaf.Oracle of the dekaf database-access library (outside code, not served here): the RDBMS constant.
package org.jetbrains.dekaf;

public final class Oracle {
  public static final Rdbms RDBMS = new Rdbms("ORACLE");

  private Oracle() {
  }
}
