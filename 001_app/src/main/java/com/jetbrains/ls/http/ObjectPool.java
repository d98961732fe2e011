/*
 * Keeps a fixed set of factory-created items, each guarded by an atomic in-use flag, and hands
 * them out as leases. acquire takes the first free entry and activates it; when every entry is
 * busy, it creates, activates and returns an UnpooledLease instead. release passivates before
 * clearing the flag, so no other caller receives an item that is still being passivated.
 */
package com.jetbrains.ls.http;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

final class ObjectPool<T> {

  public interface ObjectFactory<Data> {

    Data create();

    void activate(Data item);

    void passivate(Data item);
  }

  public interface Lease<Data> {
    @NotNull
    Data get();
    void release();
  }

  private final class PooledLease implements Lease<T> {

    @NotNull
    private final T item;
    private final AtomicBoolean inUse;

    PooledLease(@NotNull T item) {
      this.inUse = new AtomicBoolean(false);
      this.item = item;
    }
    boolean tryAcquire() {
      // getAndSet lets only one of several racing callers see false and claim the entry.
      boolean acquired = !inUse.getAndSet(true);
      if (!acquired) {
        return false;
      }
      factory.activate(item);
      return true;
    }
    @Override
    public void release() {
      factory.passivate(item);
      inUse.set(false);
    }

    @NotNull
    @Override
    public T get() {
      return item;
    }
  }

  private final List<PooledLease> entries;
  final ObjectFactory<T> factory;

  ObjectPool(int size, ObjectFactory<T> factory) {
    this.factory = factory;
    entries = new ArrayList<>();
    for (int i = 0; i < size; i++) {
      entries.add(new PooledLease(factory.create()));
    }
  }

  public Lease<T> acquire() {
    for (PooledLease entry: entries) {
      if (entry.tryAcquire()) {
        return entry;
      }
    }
    T value = factory.create();
    factory.activate(value);
    return new UnpooledLease<>(this, value);
  }
}
