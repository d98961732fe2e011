/*
 * Reads a server's namespaces, tables and columns into a DbmModel that the instance keeps between
 * calls. init has to come first, as it sets the model, and setProgressIndicator has to come before
 * either introspect method, since both write progress text without a null check.
 * introspectNamespaces adds or re-shows every namespace the driver lists. introspectAuto runs it,
 * then rebuilds the tables and columns of the chosen namespaces through introspectContent.
 */
package com.intellij.dbm.generic;

import com.intellij.database.model.ObjectKind;
import com.intellij.dbm.common.DBIntrospector;
import com.intellij.dbm.common.DbmElement;
import com.intellij.dbm.common.DbmModel;
import com.intellij.dbm.common.DbmNamespace;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.util.containers.JBIterable;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.core.DBFacade;

/**
 * Reads databases (JDBC catalogs), schemas, tables and their columns through JDBC's {@link DatabaseMetaData}.
 */
public class GenericIntrospector implements DBIntrospector {
  private final DBFacade myFacade;
  private DbmModel<DbmNamespace> myModel;
  private ProgressIndicator myIndicator;

  public GenericIntrospector(@NotNull DBFacade facade) {
    myFacade = facade;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void init(@Nullable DbmModel<?> model) {
    // The unchecked cast assumes that a passed model holds DbmNamespace roots; a null model starts
    // an empty one.
    myModel = model != null ? (DbmModel<DbmNamespace>)model : new DbmModel<>();
  }

  @NotNull
  @Override
  public DbmModel<?> getModel() {
    return myModel;
  }

  @Override
  public void setProgressIndicator(@NotNull ProgressIndicator indicator) {
    myIndicator = indicator;
  }

  @Override
  public void introspectNamespaces() throws SQLException {
    myIndicator.setText("Reading the namespaces");
    // Hiding every namespace first means one the server no longer lists stays in the model but
    // invisible, while the calls below re-mark each listed one as visible.
    for (DbmNamespace namespace : namespaces()) namespace.setVisible(false);

    // A driver with schemas shows those of the connection's database; one without (MySQL's) shows its databases
    // as catalogs.
    DatabaseMetaData md = myFacade.getConnection().getMetaData();
    boolean hasSchemas = false;
    try (ResultSet rs = md.getSchemas()) {
      while (rs.next()) {
        hasSchemas = true;
        String catalog = rs.getString("TABLE_CATALOG");
        DbmNamespace database = catalog == null ? null : namespace(null, catalog, ObjectKind.DATABASE);
        namespace(database, rs.getString("TABLE_SCHEM"), ObjectKind.SCHEMA);
      }
    }
    // A single schema row is enough to skip getCatalogs, so databases then appear only as parents
    // of the listed schemas.
    if (hasSchemas) return;
    try (ResultSet rs = md.getCatalogs()) {
      while (rs.next()) namespace(null, rs.getString("TABLE_CAT"), ObjectKind.DATABASE);
    }
  }

  @Override
  public void introspectAuto(DbmNamespace... namespaces) throws SQLException {
    introspectNamespaces();
    List<DbmNamespace> targets = namespaces.length > 0
                                 ? List.of(namespaces)
                                 : namespaces().filter(n -> n.isVisible() && !n.hasChildren()).toList();
    for (DbmNamespace namespace : targets) {
      myIndicator.setText("Reading " + namespace.getName());
      introspectContent(namespace);
    }
  }

  /** The model's namespaces, parents before children. */
  private JBIterable<DbmNamespace> namespaces() {
    // expand stops at non-namespace elements, so tables and columns are never walked.
    return myModel.traverser().expand(e -> e instanceof DbmNamespace).filter(DbmNamespace.class);
  }

  /**
   * Finds the namespace in the model or adds it, and marks it visible.
   */
  private DbmNamespace namespace(@Nullable DbmNamespace parent, String name, ObjectKind kind) {
    List<? extends DbmElement> siblings = parent == null ? myModel.getRoots() : parent.getChildren();
    DbmNamespace result = null;
    for (DbmElement e : siblings) {
      // There is no break, so if duplicates exist the last matching sibling is used.
      if (e instanceof DbmNamespace && e.getKind() == kind && e.getName().equals(name)) result = (DbmNamespace)e;
    }
    if (result == null) {
      result = new DbmNamespace(name, kind, parent);
      // Only a new root is added to the roots list here; a child is handed its parent through the
      // constructor.
      if (parent == null) myModel.getRoots().add(result);
    }
    result.setVisible(true);
    return result;
  }

  /**
   * Replaces the tables of the namespace, with their columns, by those the server has now.
   */
  private void introspectContent(DbmNamespace namespace) throws SQLException {
    boolean isSchema = namespace.getKind() == ObjectKind.SCHEMA;
    // For example, schema app under database dmml_test gives catalog dmml_test and schema app,
    // while a database named shop gives catalog shop and schema null, so tables of every schema in
    // it are listed.
    String catalog = isSchema ? namespace.getDbParent() == null ? null : namespace.getDbParent().getName()
                              : namespace.getName();
    String schema = isSchema ? namespace.getName() : null;
    namespace.getChildren().removeIf(e -> e.getKind() == ObjectKind.TABLE);

    // A schema name is taken as a pattern by the driver, so the rows of other schemas it matches are skipped.
    DatabaseMetaData md = myFacade.getConnection().getMetaData();
    Map<String, DbmElement> tables = new HashMap<>();
    try (ResultSet rs = md.getTables(catalog, schema, "%", new String[]{"TABLE"})) {
      while (rs.next()) {
        if (schema != null && !schema.equals(rs.getString("TABLE_SCHEM"))) continue;
        String name = rs.getString("TABLE_NAME");
        tables.put(name, new DbmElement(name, ObjectKind.TABLE, namespace, null));
      }
    }
    if (tables.isEmpty()) return;
    try (ResultSet rs = md.getColumns(catalog, schema, "%", "%")) {
      while (rs.next()) {
        // getColumns with the table pattern % also lists columns of non-TABLE objects such as
        // views; the lookup in tables drops them.
        DbmElement table = tables.get(rs.getString("TABLE_NAME"));
        if (table == null || schema != null && !schema.equals(rs.getString("TABLE_SCHEM"))) continue;
        new DbmElement(rs.getString("COLUMN_NAME"), ObjectKind.COLUMN, table, rs.getString("TYPE_NAME"));
      }
    }
  }
}
