/*
 * Plain data for one home menu tab: its id, its shown name and whether it is the selected tab.
 */
package com.lormedex.calridex.theme.model;

public class HomeMenu {
    public int id;
    public String name;
    public boolean isSelected;
}
