/*
 * Marks an element as a member of a type and supplies a shared empty array and factory for member
 * arrays.
 */
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.util.ArrayFactory;

public interface TypeScriptTypeMember extends JSElement {
  TypeScriptTypeMember[] EMPTY_ARRAY = new TypeScriptTypeMember[0];
  ArrayFactory<TypeScriptTypeMember> ARRAY_FACTORY = new ArrayFactory<TypeScriptTypeMember>() {
    @Override
    @SuppressWarnings("unchecked")
    public TypeScriptTypeMember[] create(final int count) {
      // A count of zero reuses EMPTY_ARRAY rather than allocating a new empty array.
      return count == 0? EMPTY_ARRAY : new TypeScriptTypeMember[count];
    }
  };
}
