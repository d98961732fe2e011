package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An object of a database model: a namespace, a table or a column.
 */
public interface DasObject {
  @NotNull
  String getName();

  @Nullable
  DasObject getDbParent();

  @NotNull
  ObjectKind getKind();
}
