package com.intellij.dbm.common;

import com.intellij.openapi.progress.ProgressIndicator;
import java.sql.SQLException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the structure of a database into a {@link DbmModel}.
 */
public interface DBIntrospector {
  /**
   * @param model the model to bring up to date, or null to start a fresh one
   */
  void init(@Nullable DbmModel<?> model);

  @NotNull
  DbmModel<?> getModel();

  void setProgressIndicator(@NotNull ProgressIndicator indicator);

  /**
   * Reads the list of databases and schemas only.
   */
  void introspectNamespaces() throws SQLException;

  /**
   * Reads the namespaces and the content of the given ones; none given means every namespace.
   */
  void introspectAuto(DbmNamespace... namespaces) throws SQLException;
}
