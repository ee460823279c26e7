// Stand-in for ActiveAndroid's Model (library not served): a row of the table named by the
// subclass's @Table, with an auto-increment Id.
package com.activeandroid;

public abstract class Model {

    Long id;

    public Model() {
    }

    public final Long getId() {
        return id;
    }

    /**
     * Inserts the row, or replaces the row with this Id once it has one. A unique column declared
     * with REPLACE replaces the row that holds the same value.
     */
    public final void save() {
        TableInfo.of(getClass()).save(this);
    }

    public final void delete() {
        TableInfo.of(getClass()).delete(this);
    }
}
