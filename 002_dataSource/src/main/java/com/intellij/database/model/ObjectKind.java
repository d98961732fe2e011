/*
 * Kinds of objects a database model holds, from database down to column.
 */
package com.intellij.database.model;

public enum ObjectKind {
  DATABASE, SCHEMA, TABLE, COLUMN
}
