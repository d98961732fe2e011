// Stand-in for org.jetbrains.dekaf.Mssql of the dekaf database-access library (outside code, not served here): the RDBMS constant.
package org.jetbrains.dekaf;

public final class Mssql {
  public static final Rdbms RDBMS = new Rdbms("MSSQL");

  private Mssql() {
  }
}
