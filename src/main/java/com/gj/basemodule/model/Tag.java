/*
 * Equality and hash use only id, so contains, remove and sets ignore name and selected.
 */
package com.gj.basemodule.model;

import java.util.Objects;

/**
 * A user tag (interest or personality). Tags with the same id are equal.
 */
public class Tag {
    public int id;
    public String name;
    /**
     * selected takes no part in equals or hashCode, so toggling it keeps a Tag's place in a set.
     */
    public boolean selected;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Tag)) return false;
        return Objects.equals(id, ((Tag) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
