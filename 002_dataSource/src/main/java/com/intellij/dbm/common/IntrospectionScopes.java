package com.intellij.dbm.common;

import org.jetbrains.annotations.NotNull;

public final class IntrospectionScopes {
  private IntrospectionScopes() {
  }

  @NotNull
  public static IntrospectionScope scopeOf(@NotNull String databasePattern, @NotNull String schemaPattern) {
    return new IntrospectionScope(databasePattern, schemaPattern);
  }

  /**
   * @param pattern {@code database:schema}, or {@code schema} for that schema in any database
   */
  @NotNull
  public static IntrospectionScope fromSchemaPattern(@NotNull String pattern) {
    int colon = pattern.indexOf(':');
    return colon < 0 ? scopeOf("*", pattern) : scopeOf(pattern.substring(0, colon), pattern.substring(colon + 1));
  }
}
