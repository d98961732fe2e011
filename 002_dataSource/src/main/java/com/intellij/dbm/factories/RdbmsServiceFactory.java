package com.intellij.dbm.factories;

import com.intellij.dbm.common.DBIntrospector;
import com.intellij.dbm.generic.GenericIntrospector;
import java.util.ServiceLoader;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.core.DBFacade;

/**
 * Creates introspectors. A factory registered as a service replaces this one.
 */
public class RdbmsServiceFactory {

  @NotNull
  public static RdbmsServiceFactory instance() {
    return ServiceLoader.load(RdbmsServiceFactory.class).findFirst().orElseGet(RdbmsServiceFactory::new);
  }

  /**
   * The introspector for the facade's RDBMS. No vendor-specific introspector exists yet, so every RDBMS gets the
   * generic one.
   */
  @NotNull
  public DBIntrospector createIntrospector(@NotNull DBFacade facade) {
    return newIntrospector(facade, GenericIntrospector.class);
  }

  @NotNull
  public DBIntrospector createIntrospector(@NotNull DBFacade facade,
                                           @NotNull Class<? extends DBIntrospector> introspectorClass) {
    return newIntrospector(facade, introspectorClass);
  }

  private static DBIntrospector newIntrospector(DBFacade facade, Class<? extends DBIntrospector> introspectorClass) {
    try {
      return introspectorClass.getConstructor(DBFacade.class).newInstance(facade);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Cannot create " + introspectorClass.getName(), e);
    }
  }
}
