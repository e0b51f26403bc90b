/*
 * Wraps the banner entries as one list row. equals compares only sizes: two wrappers with two
 * entries each are equal whatever the entries, and a wrapper with a null list equals only itself.
 */
package com.lormedex.calridex.home.model;

import java.util.List;

public class HomeItemList {
    public List<HomeItem> items;

    public HomeItemList(List<HomeItem> items) {
        this.items = items;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HomeItemList list = (HomeItemList) o;

        if (items != null && list.items != null) {
            return items.size() == list.items.size();
        }

        return false;
    }

    @Override
    public int hashCode() {
        return items != null ? items.hashCode() : 0;
    }
}
