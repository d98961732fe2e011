/*
 * Groups a bean property's name, type, getter and setter in public final fields; the constructor
 * checks nothing, so any of them may be null.
 */
package com.jetbrains.ls.http;

import java.lang.reflect.Method;

/** A bean property: name, type, getter and setter. */
public class PropertyInfo {
  public final String name;
  public final Class type;
  public final Method getter;
  public final Method setter;

  public PropertyInfo(String name, Class type, Method getter, Method setter) {
    this.name = name;
    this.type = type;
    this.getter = getter;
    this.setter = setter;
  }
}
