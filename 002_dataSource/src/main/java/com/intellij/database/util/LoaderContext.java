package com.intellij.database.util;

import com.intellij.database.dataSource.LocalDataSource;
import java.util.Collection;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What one introspection is asked to do.
 */
public class LoaderContext {
  private final LocalDataSource myDataSource;
  private final boolean mySchemaListOnly;
  private final Collection<?> mySelection;
  private final String myFamilyId;

  /**
   * @param selection the selected {@link com.intellij.database.model.DasObject}s and schema patterns
   *                  ({@code [database:]schema} with {@code *} and {@code ?}; {@code "*"} selects everything)
   * @param familyId  the code of the database's RDBMS
   */
  public LoaderContext(@Nullable LocalDataSource dataSource, boolean schemaListOnly, @NotNull Collection<?> selection,
                       @NotNull String familyId) {
    myDataSource = dataSource;
    mySchemaListOnly = schemaListOnly;
    mySelection = selection;
    myFamilyId = familyId;
  }

  @Nullable
  public LocalDataSource getDataSource() {
    return myDataSource;
  }

  public boolean isSchemaListOnly() {
    return mySchemaListOnly;
  }

  @NotNull
  public Collection<?> getSelection() {
    return mySelection;
  }

  @NotNull
  public String getFamilyId() {
    return myFamilyId;
  }
}
