// Stand-in for org.jetbrains.dekaf.Mysql of the dekaf database-access library (outside code, not served here): the RDBMS constant.
package org.jetbrains.dekaf;

public final class Mysql {
  public static final Rdbms RDBMS = new Rdbms("MYSQL");

  private Mysql() {
  }
}
