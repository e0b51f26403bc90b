/*
 * Plain holder for a title, a url and an enabled flag.
 */
package com.zenlemex.common.model;

public class DataItem {
    public String title;
    public String url;

    public boolean enabled;
}
