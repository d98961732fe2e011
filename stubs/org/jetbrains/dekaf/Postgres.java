// Stand-in for org.jetbrains.dekaf.Postgres of the dekaf database-access library (outside code, not served here): the RDBMS constant.
package org.jetbrains.dekaf;

public final class Postgres {
  public static final Rdbms RDBMS = new Rdbms("POSTGRES");

  private Postgres() {
  }
}
