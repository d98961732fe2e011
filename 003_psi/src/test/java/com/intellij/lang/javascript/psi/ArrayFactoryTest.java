/*
 * Checks that each type's ARRAY_FACTORY returns its shared EMPTY_ARRAY for size zero. For any
 * other size it must give a new array of that length whose runtime class matches that of
 * EMPTY_ARRAY.
 */
package com.intellij.lang.javascript.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeMember;
import com.intellij.util.ArrayFactory;
import org.junit.jupiter.api.Test;

class ArrayFactoryTest {
  private static <T> void check(ArrayFactory<T> factory, T[] empty) {
    assertSame(empty, factory.create(0));
    T[] three = factory.create(3);
    assertEquals(3, three.length);
    assertNotSame(three, factory.create(3));
    // A factory that makes, say, an Object[] would pass the length checks but fail here.
    assertEquals(empty.getClass(), three.getClass());
  }

  @Test
  void zeroGivesTheSharedEmptyArrayOtherCountsANewOne() {
    check(JSVariable.ARRAY_FACTORY, JSVariable.EMPTY_ARRAY);
    check(JSVarStatement.ARRAY_FACTORY, JSVarStatement.EMPTY_ARRAY);
    check(JSDestructuringProperty.ARRAY_FACTORY, JSDestructuringProperty.EMPTY_ARRAY);
    check(TypeScriptTypeMember.ARRAY_FACTORY, TypeScriptTypeMember.EMPTY_ARRAY);
  }

}
