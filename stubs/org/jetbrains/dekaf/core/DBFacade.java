// Stand-in for org.jetbrains.dekaf.core.DBFacade of the dekaf database-access library (outside code, not served here):
// one JDBC connection, with the RDBMS and the server version read from the server when it is opened.
package org.jetbrains.dekaf.core;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import org.jetbrains.dekaf.Mssql;
import org.jetbrains.dekaf.Mysql;
import org.jetbrains.dekaf.Oracle;
import org.jetbrains.dekaf.Postgres;
import org.jetbrains.dekaf.Rdbms;
import org.jetbrains.dekaf.Sybase;
import org.jetbrains.dekaf.util.Version;

public class DBFacade implements AutoCloseable {
  private final Connection myConnection;
  private final Rdbms myRdbms;
  private final ConnectionInfo myConnectionInfo;

  public DBFacade(Connection connection) throws SQLException {
    myConnection = connection;
    DatabaseMetaData md = connection.getMetaData();
    myRdbms = rdbmsOf(md.getDatabaseProductName());
    myConnectionInfo = new ConnectionInfo(Version.of(md.getDatabaseMajorVersion(), md.getDatabaseMinorVersion()));
  }

  public static DBFacade connect(String url, String user, String password) throws SQLException {
    return new DBFacade(DriverManager.getConnection(url, user, password));
  }

  private static Rdbms rdbmsOf(String productName) {
    switch (productName) {
      case "PostgreSQL": return Postgres.RDBMS;
      case "Oracle": return Oracle.RDBMS;
      case "Microsoft SQL Server": return Mssql.RDBMS;
      case "MySQL": case "MariaDB": return Mysql.RDBMS;
      case "Adaptive Server Enterprise": case "Sybase SQL Server": return Sybase.RDBMS;
      default: return new Rdbms(productName.toUpperCase());
    }
  }

  public Rdbms rdbms() {
    return myRdbms;
  }

  public ConnectionInfo getConnectionInfo() {
    return myConnectionInfo;
  }

  public Connection getConnection() {
    return myConnection;
  }

  @Override
  public void close() throws SQLException {
    myConnection.close();
  }
}
