package com.intellij.database.dataSource;

import com.intellij.database.model.DasObject;
import com.intellij.dbm.common.DbmNamespace;
import com.intellij.dbm.common.IntrospectionScope;
import org.jetbrains.dekaf.Mysql;

class DatabaseModelLoader {

  /**
   * In an inverted family a schema is a database of its own, so a scope names it by its database part.
   */
  static boolean isScopeInverted(String familyId) {
    return Mysql.RDBMS.code.equals(familyId);
  }

  static boolean schemaMatches(DbmNamespace schema, IntrospectionScope scope, boolean inverted) {
    if (inverted) return scope.containsDatabase(schema.getName());
    DasObject database = schema.getDbParent();
    return scope.containsSchema(database == null ? "" : database.getName(), schema.getName());
  }
}
