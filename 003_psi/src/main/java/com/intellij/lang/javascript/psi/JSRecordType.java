/*
 * Models a record type as a list of members: named property signatures (possibly optional), call
 * or construct signatures, and index signatures keyed by a parameter type. Every member can test
 * equivalence with another and may point back to a source PSI element, and properties can be
 * checked or looked up by name.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSRecordType extends JSType {
  interface TypeMember {
    /**
     * The argument is nullable, so each implementation has to handle a null other member.
     */
    boolean isEquivalentTo(@Nullable TypeMember otherMember);

    @Nullable
    PsiElement getSource();
  }

  interface PropertySignature extends TypeMember {
    @NotNull
    String getName();

    boolean isOptional();

    JSType getType();
  }

  interface CallSignature extends TypeMember {
    boolean hasNew();

    JSType getFunctionType();
  }

  interface IndexSignature extends TypeMember {
    JSType getParameterType();

    JSType getType();
  }

  @NotNull
  List<TypeMember> getTypeMembers();

  boolean hasProperty(String propertyName);

  PropertySignature findPropertySignature(@NotNull String name);
}
