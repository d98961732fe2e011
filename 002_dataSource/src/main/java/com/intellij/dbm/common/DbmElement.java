/*
 * A node of a DbmModel tree that adds itself to its parent's child list when constructed, so
 * creating elements parent-first builds the tree. Name, kind, parent and type are fixed at
 * construction, and the getters return them as they are.
 */
package com.intellij.dbm.common;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An object of a {@link DbmModel}; a column also has its data type.
 */
public class DbmElement implements DasObject {
  private final String myName;
  private final ObjectKind myKind;
  private final DbmElement myParent;
  private final String myType;
  /**
   * Filled only by the constructors of children; getChildren returns this list itself, not a copy.
   */
  private final List<DbmElement> myChildren = new ArrayList<>();

  public DbmElement(@NotNull String name, @NotNull ObjectKind kind, @Nullable DbmElement parent, @Nullable String type) {
    myName = name;
    myKind = kind;
    myParent = parent;
    myType = type;
    // A parent must exist before its children, and children appear in the order they were created.
    if (parent != null) parent.myChildren.add(this);
  }

  @NotNull
  @Override
  public String getName() {
    return myName;
  }

  @NotNull
  @Override
  public ObjectKind getKind() {
    return myKind;
  }

  @Nullable
  @Override
  public DbmElement getDbParent() {
    return myParent;
  }

  @Nullable
  public String getType() {
    return myType;
  }

  @NotNull
  public List<DbmElement> getChildren() {
    return myChildren;
  }
}
