package com.intellij.database.model;

/**
 * A model of a database's structure.
 */
public interface DasModel {
}
