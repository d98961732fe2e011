package com.intellij.database.dataSource;

import com.intellij.database.model.DasModel;
import com.intellij.database.util.LoaderContext;
import com.intellij.dbm.common.DbmElement;
import com.intellij.dbm.common.DbmModel;
import com.intellij.dbm.common.DbmNamespace;
import com.intellij.openapi.progress.ProgressIndicator;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.dekaf.core.DBFacade;

/**
 * Introspects a database and prints its model as a tree.
 * Arguments: JDBC URL, user, password, then schema patterns ({@code [database:]schema}, {@code *} and {@code ?} as
 * wildcards) or {@code --schemas-only}.
 */
public class IntrospectionExample {
  public static void main(String[] args) throws Exception {
    if (args.length < 3) {
      System.err.println("arguments: JDBC-URL USER PASSWORD [SCHEMA-PATTERN... | --schemas-only]");
      System.exit(2);
    }
    List<String> patterns = new ArrayList<>(List.of(args).subList(3, args.length));
    boolean schemasOnly = patterns.remove("--schemas-only");
    ProgressIndicator indicator = text -> System.out.println("> " + text);

    try (DBFacade facade = DBFacade.connect(args[0], args[1], args[2])) {
      LocalDataSource dataSource = new LocalDataSource();
      String family = facade.rdbms().code;
      DasModel model = new DasModel() {};
      if (!patterns.isEmpty()) {
        // A selection picks from the namespaces the model knows: list them first.
        DatabaseModelModernLoader.performModernIntrospection(
          facade, new LoaderContext(dataSource, true, List.of(), family), model, indicator, false);
        model = dataSource.getModel();
      }
      DatabaseModelModernLoader.performModernIntrospection(
        facade, new LoaderContext(dataSource, schemasOnly, patterns, family), model, indicator, false);
      print(((DbmModel<?>)dataSource.getModel()).getRoots(), "", schemasOnly);
    }
  }

  /**
   * Namespaces with nothing read into them are left out, but for a list of schemas only.
   */
  private static void print(List<? extends DbmElement> elements, String indent, boolean schemasOnly) {
    for (DbmElement e : elements) {
      if (e instanceof DbmNamespace && !schemasOnly && e.getChildren().isEmpty()) continue;
      String what = e.getType() != null ? e.getType() : e.getKind().name().toLowerCase();
      System.out.println(indent + e.getName() + " (" + what + ")");
      print(e.getChildren(), indent + "  ", schemasOnly);
    }
  }
}
