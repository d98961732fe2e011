/*
 * Wraps an item created when every pooled entry is busy; release only passivates it, so the item
 * is never returned to the pool.
 */
package com.jetbrains.ls.http;

import org.jetbrains.annotations.NotNull;

class UnpooledLease<T> implements ObjectPool.Lease<T> {
  final T item;
  final ObjectPool<T> pool;

  UnpooledLease(ObjectPool<T> pool, T item) {
    this.pool = pool;
    this.item = item;
  }

  @NotNull
  @Override
  public T get() {
    return item;
  }

  @Override
  public void release() {
    pool.factory.passivate(item);
  }
}
