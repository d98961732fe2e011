package com.intellij.dbm.common;

import java.util.regex.Pattern;
import org.jetbrains.annotations.NotNull;

/**
 * The schemas that a selection names: patterns for the database name and the schema name, in which {@code *} stands
 * for any characters and {@code ?} for one.
 */
public record IntrospectionScope(@NotNull String databasePattern, @NotNull String schemaPattern) {

  public boolean containsSchema(@NotNull String database, @NotNull String schema) {
    return matches(databasePattern, database) && matches(schemaPattern, schema);
  }

  public boolean containsDatabase(@NotNull String database) {
    return matches(databasePattern, database);
  }

  private static boolean matches(String pattern, String name) {
    StringBuilder regex = new StringBuilder();
    for (char c : pattern.toCharArray()) {
      regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
    }
    return name.matches(regex.toString());
  }
}
