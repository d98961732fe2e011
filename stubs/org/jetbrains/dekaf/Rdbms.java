// Stand-in for org.jetbrains.dekaf.Rdbms of the dekaf database-access library (outside code, not served here):
// a database product, named by its code.
package org.jetbrains.dekaf;

public final class Rdbms {
  public final String code;

  public Rdbms(String code) {
    this.code = code;
  }
}
