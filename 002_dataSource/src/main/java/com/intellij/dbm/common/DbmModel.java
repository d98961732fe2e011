package com.intellij.dbm.common;

import com.intellij.database.model.DasModel;
import com.intellij.util.containers.JBIterable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import org.jetbrains.annotations.NotNull;

/**
 * An in-memory model of a database's structure.
 *
 * @param <T> the type of the topmost objects
 */
public class DbmModel<T extends DbmElement> implements DasModel {
  private final List<T> myRoots = new ArrayList<>();

  @NotNull
  public List<T> getRoots() {
    return myRoots;
  }

  @NotNull
  public Traverser traverser() {
    return new Traverser();
  }

  public final class Traverser {
    /**
     * The objects of the model, parents before children; only the children of objects meeting the condition are
     * visited. Walked anew on each iteration.
     */
    @NotNull
    public JBIterable<DbmElement> expand(@NotNull Predicate<? super DbmElement> condition) {
      return JBIterable.from(() -> {
        List<DbmElement> visited = new ArrayList<>();
        walk(myRoots, condition, visited);
        return visited.iterator();
      });
    }

    private void walk(List<? extends DbmElement> elements, Predicate<? super DbmElement> condition,
                      List<DbmElement> visited) {
      for (DbmElement e : elements) {
        visited.add(e);
        if (condition.test(e)) walk(e.getChildren(), condition, visited);
      }
    }
  }
}
