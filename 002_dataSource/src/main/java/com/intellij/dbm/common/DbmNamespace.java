package com.intellij.dbm.common;

import com.intellij.database.model.ObjectKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A database or a schema. It is visible while the server lists it.
 */
public class DbmNamespace extends DbmElement {
  private boolean myVisible = true;

  public DbmNamespace(@NotNull String name, @NotNull ObjectKind kind, @Nullable DbmNamespace parent) {
    super(name, kind, parent, null);
  }

  public boolean isVisible() {
    return myVisible;
  }

  public void setVisible(boolean visible) {
    myVisible = visible;
  }

  /**
   * Whether namespaces lie inside this one (schemas in a database).
   */
  public boolean hasChildren() {
    return getChildren().stream().anyMatch(c -> c instanceof DbmNamespace);
  }
}
