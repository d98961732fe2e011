package com.intellij.database.util;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import org.jetbrains.annotations.NotNull;

public final class DasUtil {
  private DasUtil() {
  }

  /**
   * The namespace that holds the object, or the object itself if it is one: the nearest schema or database on the
   * way up, else the topmost object.
   */
  @NotNull
  public static DasObject getSchemaObject(@NotNull DasObject object) {
    DasObject o = object;
    while (o.getKind() != ObjectKind.SCHEMA && o.getKind() != ObjectKind.DATABASE && o.getDbParent() != null) {
      o = o.getDbParent();
    }
    return o;
  }
}
