package com.jetbrains.ls.http;

import org.jetbrains.annotations.NotNull;

class UnpooledLease<T> implements ObjectPool.Lease<T> {
  final T obj;
  final ObjectPool<T> pool;

  UnpooledLease(ObjectPool<T> pool, T obj) {
    this.pool = pool;
    this.obj = obj;
  }

  @NotNull
  @Override
  public T get() {
    return obj;
  }

  @Override
  public void release() {
    pool.factory.passivate(obj);
  }
}
