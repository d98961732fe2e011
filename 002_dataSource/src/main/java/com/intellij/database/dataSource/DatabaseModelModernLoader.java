package com.intellij.database.dataSource;

import com.google.common.collect.ImmutableMap;
import com.intellij.database.model.DasModel;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.LoaderContext;
import com.intellij.dbm.common.DBIntrospector;
import com.intellij.dbm.common.DbmModel;
import com.intellij.dbm.common.DbmNamespace;
import com.intellij.dbm.common.IntrospectionScope;
import com.intellij.dbm.common.IntrospectionScopes;
import com.intellij.dbm.factories.RdbmsServiceFactory;
import com.intellij.dbm.generic.GenericIntrospector;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Objects;
import com.intellij.util.containers.JBIterable;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.Mssql;
import org.jetbrains.dekaf.Mysql;
import org.jetbrains.dekaf.Oracle;
import org.jetbrains.dekaf.Postgres;
import org.jetbrains.dekaf.Sybase;
import org.jetbrains.dekaf.core.DBFacade;
import org.jetbrains.dekaf.util.Version;

class DatabaseModelModernLoader {

  /**
   * Minimum server versions for the vendor-specific introspector. For example, MySQL 5.0 is below
   * 5.1 and gets the generic one.
   */
  static final Map<String, Version> SUPPORTED_VERSIONS = ImmutableMap.of(
    Postgres.RDBMS.code, Version.of(9),
    Oracle.RDBMS.code, Version.of(9),
    Mssql.RDBMS.code, Version.of(9),
    Sybase.RDBMS.code, Version.of(15),
    Mysql.RDBMS.code, Version.of(5, 1)
  );

  /**
   * Version.of(Integer.MAX_VALUE) compares above any real server version, so the ">= supported"
   * check fails for it.
   */
  static final Version UNATTAINABLE_FUTURE = Version.of(Integer.MAX_VALUE);

  @NotNull static final RdbmsServiceFactory ourServiceFactory = RdbmsServiceFactory.instance();
  private static final Logger LOG = Logger.getInstance(DatabaseModelModernLoader.class);

  static void performModernIntrospection(@NotNull DBFacade facade,
                                         @NotNull LoaderContext context, @NotNull DasModel dasModel,
                                         @NotNull ProgressIndicator indicator,
                                         boolean signalThatDasModelIsLegacy) {
    boolean isModern;
    // A legacy model always gets the generic introspector, whatever the server version.
    if (signalThatDasModelIsLegacy) {
      isModern = false;
    } else {
      // An RDBMS missing from the table falls back to UNATTAINABLE_FUTURE, so no server version
      // passes and the generic introspector is used.
      Version supportedVersion = Objects.notNull(SUPPORTED_VERSIONS.get(facade.rdbms().code), UNATTAINABLE_FUTURE);
      Version serverVersion = facade.getConnectionInfo().serverVersion;
      isModern = serverVersion.compareTo(supportedVersion) >= 0;
    }

    DBIntrospector introspector;
    if (isModern) {
      introspector = ourServiceFactory.createIntrospector(facade);
    } else {
      introspector = ourServiceFactory.createIntrospector(facade, GenericIntrospector.class);
    }

    LocalDataSource dataSource = context.getDataSource();
    String schemasOnlyExtra = context.isSchemaListOnly() ? " [schemas only]" : "";
    DbmModel<?> model = ObjectUtils.tryCast(dasModel, DbmModel.class);
    String messageHint = model == null ? "complete" : "incremental";
    indicator.setText("Preparing to " + messageHint +
                      " introspection (" + facade.rdbms().code + ")" + schemasOnlyExtra);

    // Init runs before getModel(). A null model here means a complete introspection, and the
    // introspector then supplies its own model.
    introspector.init(model);

    model = introspector.getModel();
    // If the introspector replaced the model, the data source has to hold the new one.
    if (model != dasModel && dataSource != null) {
      dataSource.setModel(model);
    }

    introspector.setProgressIndicator(indicator);

    performIntrospectionNewWay(dataSource, introspector, context.isSchemaListOnly(),
                               getNamespacesToIntrospect(context, model));

    indicator.setText("Finishing introspection (" + facade.rdbms().code + ")" + schemasOnlyExtra);
  }

  public static final DbmNamespace[] NO_NAMESPACES = new DbmNamespace[0];

  @NotNull
  private static DbmNamespace[] getNamespacesToIntrospect(@NotNull LoaderContext context, DbmModel<?> model) {
    // An empty array means no namespace restriction.
    if (context.isSchemaListOnly()) return NO_NAMESPACES;
    if (context.getSelection().contains("*")) return NO_NAMESPACES;

    final boolean inverted = DatabaseModelLoader.isScopeInverted(context.getFamilyId());
    JBIterable<IntrospectionScope> fromDasObjects = JBIterable.from(context.getSelection())
      .filter(DasObject.class)
      .transform(DasUtil::getSchemaObject)
      .filter(o -> o.getDbParent() != null)
      .transform(o -> inverted
                      ? IntrospectionScopes.scopeOf(o.getName(), "*")
                      : IntrospectionScopes.scopeOf(o.getDbParent().getName(), o.getName()));
    JBIterable<IntrospectionScope> fromStringPatterns = JBIterable.from(context.getSelection())
      .filter(String.class)
      .transform(IntrospectionScopes::fromSchemaPattern);
    // The set drops scopes that come from both string patterns and selected objects.
    Set<IntrospectionScope> scopes = fromStringPatterns.append(fromDasObjects).toSet();

    // Any scope that covers all schemas removes the restriction.
    boolean allSchemas = !JBIterable.from(scopes).filter(o -> o.containsSchema("*", "*")).isEmpty();
    if (allSchemas) return NO_NAMESPACES;

    // Expansion stops at schemas, so objects inside schemas are never visited.
    JBIterable<DbmNamespace> visibleNamespaces = model.traverser()
      .expand(o -> o.getKind() != ObjectKind.SCHEMA)
      .filter(DbmNamespace.class)
      .filter(o -> o.isVisible());

    // This counts every namespace a selection could restrict. If all of them match, for example 3
    // of 3 visible schemas, the result is NO_NAMESPACES.
    int nonLimitedCount = visibleNamespaces
      .filter(n -> n.getKind() == ObjectKind.SCHEMA ||
                   n.getKind() == ObjectKind.DATABASE && !n.hasChildren())
      .size();

    List<DbmNamespace> namespaces =
      visibleNamespaces
        .filter(object -> {
          if (object.getKind() == ObjectKind.SCHEMA) {
            for (IntrospectionScope scope : scopes) {
              if (DatabaseModelLoader.schemaMatches(object, scope, inverted)) return true;
            }
          }
          // A database with children is matched through its schemas, so only a childless database
          // is matched by its name.
          if (object.getKind() == ObjectKind.DATABASE && !object.hasChildren()) {
            for (IntrospectionScope scope : scopes) {
              if (scope.containsDatabase(object.getName())) return true;
            }
          }
          return false;
        })
        .toList();

    // when every namespace is selected, no restriction is needed
    if (nonLimitedCount != namespaces.size()) return namespaces.toArray(new DbmNamespace[namespaces.size()]);
    else return NO_NAMESPACES;
  }


  private static void performIntrospectionNewWay(LocalDataSource dataSource,
                                                 DBIntrospector introspector, boolean schemasOnly,
                                                 DbmNamespace... namespaces) {
    // Checked exceptions are wrapped in RuntimeException. Runtime exceptions are rethrown
    // unchanged after the debug log.
    try {
      if (dataSource != null) {
        dataSource.performBatch(schemasOnly ? introspector::introspectNamespaces : () -> introspector.introspectAuto(namespaces));
      }
      else {
        if (schemasOnly) introspector.introspectNamespaces();
        else introspector.introspectAuto(namespaces);
      }
    }
    catch (RuntimeException e) {
      LOG.debug(e.getMessage(), e);
      throw e;
    }
    catch (Exception e) {
      LOG.debug(e.getMessage(), e);
      throw new RuntimeException(e);
    }
  }
}
