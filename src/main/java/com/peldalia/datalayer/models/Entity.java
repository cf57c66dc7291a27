/*
 * Root model whose column map is empty; subclasses add their columns to it.
 */
package com.peldalia.datalayer.models;

import android.content.ContentValues;

public class Entity {

    public ContentValues toContentValues() {
        return new ContentValues();
    }

}
