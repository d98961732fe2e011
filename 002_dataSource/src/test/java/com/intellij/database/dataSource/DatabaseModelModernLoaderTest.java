/*
 * Integration tests that run DatabaseModelModernLoader.performModernIntrospection against a
 * PostgreSQL database whose schemas app and sales hold known tables. One facade is opened before
 * all tests and closed after them. Each test builds a LoaderContext over a fresh LocalDataSource,
 * collects progress texts in texts, and compares the model with expected strings built by content.
 * RecordingFactory, found through ServiceLoader, lets a test see which introspector the loader
 * asked for.
 */
package com.intellij.database.dataSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.intellij.database.model.DasModel;
import com.intellij.database.util.LoaderContext;
import com.intellij.dbm.common.DBIntrospector;
import com.intellij.dbm.common.DbmElement;
import com.intellij.dbm.common.DbmModel;
import com.intellij.dbm.common.DbmNamespace;
import com.intellij.dbm.factories.RdbmsServiceFactory;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import org.jetbrains.dekaf.Rdbms;
import org.jetbrains.dekaf.core.DBFacade;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs against the database that .ci/run creates (settings DMML_DB_URL, DMML_DB_USER, DMML_DB_PASSWORD); outside CI
 * the tests are skipped when it cannot be reached.
 */
public class DatabaseModelModernLoaderTest {
  /** Registered as a service (test resources), so the loader's factory records which introspector it is asked for. */
  public static class RecordingFactory extends RdbmsServiceFactory {
    /**
     * Static and shared by all tests; the legacy test clears it before its own calls, so requests
     * from earlier tests do not count.
     */
    static final List<String> requests = new ArrayList<>();

    @Override
    public DBIntrospector createIntrospector(DBFacade facade) {
      // vendor marks the one-argument overload, where the factory itself picks the introspector.
      requests.add("vendor");
      return super.createIntrospector(facade);
    }

    @Override
    public DBIntrospector createIntrospector(DBFacade facade, Class<? extends DBIntrospector> introspectorClass) {
      requests.add(introspectorClass.getSimpleName());
      return super.createIntrospector(facade, introspectorClass);
    }
  }

  private static DBFacade facade;
  /**
   * JUnit 5 makes a new instance for each test method by default, so texts starts empty in every
   * test but gathers the texts of all calls within one test.
   */
  private final List<String> texts = new ArrayList<>();

  @BeforeAll
  static void connect() throws SQLException {
    try {
      facade = DBFacade.connect(setting("DMML_DB_URL", "jdbc:postgresql://localhost:5432/dmml_test"),
                                setting("DMML_DB_USER", "dmml"), setting("DMML_DB_PASSWORD", "dmml"));
    }
    catch (SQLException e) {
      // Outside CI the assumption fails and aborts the setup, which skips the tests; in CI it
      // holds and the rethrow fails the run.
      assumeTrue(System.getenv("CI") != null, "no test database at " + e.getMessage());
      throw e;
    }
  }

  private static String setting(String name, String defaultValue) {
    // Only an unset variable falls back to the default.
    return System.getenv().getOrDefault(name, defaultValue);
  }

  @AfterAll
  static void close() throws SQLException {
    // facade stays null when the connection failed.
    if (facade != null) facade.close();
  }

  private LocalDataSource introspect(DBFacade facade, boolean schemasOnly, List<?> selection, DasModel model,
                                     boolean legacy) {
    LocalDataSource dataSource = new LocalDataSource();
    LoaderContext context = new LoaderContext(dataSource, schemasOnly, selection, facade.rdbms().code);
    DatabaseModelModernLoader.performModernIntrospection(facade, context, model, texts::add, legacy);
    return dataSource;
  }

  private DbmModel<?> listSchemas() {
    // schemasOnly with no selection gives a model with namespaces but no tables, the starting
    // point for the incremental runs.
    return (DbmModel<?>)introspect(facade, true, List.of(), new DasModel() {}, false).getModel();
  }

  /** The schemas of the test database with their tables, each table with its columns and their types. */
  private static Map<String, String> content(DasModel model) {
    Map<String, String> result = new TreeMap<>();
    // Takes the first root as the test database and ignores schemas other than app and sales. Each
    // value joins the table texts, sorted, with "; ", for example users[id int4, name varchar]; a
    // schema without tables maps to an empty string.
    for (DbmElement schema : ((DbmModel<?>)model).getRoots().get(0).getChildren()) {
      if (schema.getName().equals("app") || schema.getName().equals("sales")) {
        result.put(schema.getName(), schema.getChildren().stream()
          .map(t -> t.getName() + t.getChildren().stream().map(c -> c.getName() + " " + c.getType()).toList())
          .sorted().collect(Collectors.joining("; ")));
      }
    }
    return result;
  }

  private static DbmNamespace schema(DbmModel<?> model, String name) {
    return (DbmNamespace)model.getRoots().get(0).getChildren().stream()
      .filter(s -> s.getName().equals(name)).findFirst().orElseThrow();
  }

  @Test
  void completeIntrospectionReadsBothSchemasWithTablesAndColumns() {
    LocalDataSource dataSource = introspect(facade, false, List.of(), new DasModel() {}, false);
    assertEquals(Map.of("app", "orders[id int4, user_id int4, total numeric]; users[id int4, name varchar]",
                        "sales", "invoices[id int4, issued date]"), content(dataSource.getModel()));
    assertEquals("dmml_test", ((DbmModel<?>)dataSource.getModel()).getRoots().get(0).getName());
    assertEquals("Preparing to complete introspection (POSTGRES)", texts.get(0));
    assertEquals("Finishing introspection (POSTGRES)", texts.get(texts.size() - 1));
  }

  @Test
  void schemaSelectedByPatternOrAsObjectIsTheOnlyOneRead() {
    DbmModel<?> model = listSchemas();
    // s?l* matches sales (s, ? for a, l, * for es) but not app, so only sales gets tables.
    introspect(facade, false, List.of("s?l*"), model, false);
    assertEquals(Map.of("app", "", "sales", "invoices[id int4, issued date]"), content(model));
    assertEquals("Preparing to incremental introspection (POSTGRES)", texts.get(texts.size() - 4));

    model = listSchemas();
    // A namespace object selects just itself: app is read, and sales keeps no tables.
    introspect(facade, false, List.of(schema(model, "app")), model, false);
    assertEquals("", content(model).get("sales"));
    assertTrue(content(model).get("app").startsWith("orders[id int4"));
  }

  @Test
  void starReadsEverySchemaAndSchemasOnlyNoTables() {
    DbmModel<?> model = listSchemas();
    assertEquals(Map.of("app", "", "sales", ""), content(model));
    assertEquals("Finishing introspection (POSTGRES) [schemas only]", texts.get(texts.size() - 1));

    // A * among the patterns matches every schema, so both app and sales get tables.
    introspect(facade, false, List.of("sales", "*"), model, false);
    assertEquals(2, content(model).values().stream().filter(s -> !s.isEmpty()).count());
  }

  @Test
  void patternMatchingNoSchemaLeavesTheReadUnrestricted() {
    DbmModel<?> model = listSchemas();
    // Nothing matches nosuch, yet both schemas end up read.
    introspect(facade, false, List.of("nosuch"), model, false);
    assertEquals(2, content(model).values().stream().filter(s -> !s.isEmpty()).count());
  }

  @Test
  void legacyModelAndUnknownRdbmsGetTheGenericIntrospector() throws SQLException {
    // Shares the PostgreSQL connection but reports H2 as its RDBMS, so the metadata still comes
    // from the test database.
    DBFacade unknown = new DBFacade(facade.getConnection()) {
      @Override
      public Rdbms rdbms() {
        return new Rdbms("H2");
      }
    };
    RecordingFactory.requests.clear();
    introspect(facade, true, List.of(), new DasModel() {}, false);
    introspect(facade, true, List.of(), new DasModel() {}, true);
    introspect(unknown, true, List.of(), new DasModel() {}, false);
    // The default call leaves the choice to the factory, while the legacy call and the H2 facade
    // both request GenericIntrospector by class.
    assertEquals(List.of("vendor", "GenericIntrospector", "GenericIntrospector"), RecordingFactory.requests);
  }
}
