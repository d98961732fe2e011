// Stand-in for the platform's com.intellij.util.containers.JBIterable (outside code, not shipped here): a lazy view over
// its source, walked anew on each iteration, with only the members this project calls.
package com.intellij.util.containers;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class JBIterable<E> implements Iterable<E> {
  private final Iterable<E> mySource;

  private JBIterable(Iterable<E> source) {
    mySource = source;
  }

  @SuppressWarnings("unchecked")
  public static <E> JBIterable<E> from(Iterable<? extends E> source) {
    return new JBIterable<>((Iterable<E>)source);
  }

  @Override
  public Iterator<E> iterator() {
    return mySource.iterator();
  }

  private Stream<E> stream() {
    return StreamSupport.stream(mySource.spliterator(), false);
  }

  public <T> JBIterable<T> filter(Class<T> type) {
    return new JBIterable<>(() -> stream().filter(type::isInstance).map(type::cast).iterator());
  }

  public JBIterable<E> filter(Predicate<? super E> condition) {
    return new JBIterable<>(() -> stream().filter(condition).iterator());
  }

  public <T> JBIterable<T> transform(Function<? super E, ? extends T> function) {
    return new JBIterable<>(() -> stream().<T>map(function).iterator());
  }

  public JBIterable<E> append(Iterable<? extends E> other) {
    return new JBIterable<>(() -> Stream.concat(stream(), from(other).stream()).iterator());
  }

  public Set<E> toSet() {
    return stream().collect(Collectors.toCollection(LinkedHashSet::new));
  }

  public List<E> toList() {
    return stream().collect(Collectors.toList());
  }

  public boolean isEmpty() {
    return !iterator().hasNext();
  }

  public int size() {
    return (int)stream().count();
  }
}
