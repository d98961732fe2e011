package com.jetbrains.ls.http;

/** A licence document read and checked by a JsonReader. */
public final class HttpSource {
  private final Object value;

  public HttpSource(Object value) {
    this.value = value;
  }

  public static Object unwrap(HttpSource source) {
    return source.value;
  }
}
