/*
 * Declares a named element for one destructuring property, giving access to the initializer-owning
 * element it destructures into, plus a shared empty array and array factory.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.util.ArrayFactory;

public interface JSDestructuringProperty extends JSNamedElement {
  JSDestructuringProperty[] EMPTY_ARRAY = new JSDestructuringProperty[0];

  ArrayFactory<JSDestructuringProperty> ARRAY_FACTORY = new ArrayFactory<JSDestructuringProperty>() {
    @Override
    @SuppressWarnings("unchecked")
    public JSDestructuringProperty[] create(final int count) {
      // A count of zero reuses the shared EMPTY_ARRAY instead of allocating; any other count gets
      // a fresh array.
      return count == 0? EMPTY_ARRAY : new JSDestructuringProperty[count];
    }
  };

  JSInitializerOwner getDestructuringElement();
}
