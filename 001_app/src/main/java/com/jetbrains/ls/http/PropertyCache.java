/*
 * Caches, per class, the JavaBeans properties found by Introspector, dropping the names held in
 * excludedNames. getProperties loads a class's list once through loadProperties and returns that
 * same shared list on later calls; isExcluded is the filter loadProperties applies.
 */
package com.jetbrains.ls.http;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PropertyCache {
  private static final ConcurrentHashMap<Class, List<PropertyInfo>> cache = new ConcurrentHashMap<>();


  public static boolean isExcluded(String name) {
    return excludedNames.contains(name);
  }


  public static List<PropertyInfo> getProperties(Class clazz) {
    List<PropertyInfo> result = cache.get(clazz);

    // The check and put are not atomic, so two threads may both load one class; the later put
    // replaces the earlier, equivalent list.
    if (result == null) {
      result = loadProperties(clazz);

      cache.put(clazz, result);
    }

    return result;
  }

  private static List<PropertyInfo> loadProperties(Class clazz) {
    try {

      List<PropertyInfo> props      = new ArrayList<>();
      BeanInfo           beanInfo   = Introspector.getBeanInfo(clazz);

      for (PropertyDescriptor pd : beanInfo.getPropertyDescriptors()) {
        String name = pd.getName();

        if (!isExcluded(name)) {
          props.add(new PropertyInfo(name, pd.getPropertyType(), pd.getReadMethod(), pd.getWriteMethod()));
        }
      }

      return props;
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private static final String[] strings = {
    /* 0 */ decode(""),
    /* 1 */ decode(""),
  };

  /**
   * Declared after strings because static fields initialize in text order; placed above, it would
   * read null entries.
   */
  private static Set<String> excludedNames = new HashSet<>(Arrays.asList(strings[1],strings[0]));

  // XOR-decodes an obfuscated string literal
  private static String decode(String s) {
    int[] key = {89, 36, 59, 112, 70};
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key[i % key.length]);
    }
    return new String(chars).intern();
  }
}
