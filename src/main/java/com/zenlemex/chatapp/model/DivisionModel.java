/*
 * Node of the region picker tree: getName and getText both return name, while getChildren and
 * getParent return the links that Divisions sets.
 */
package com.zenlemex.chatapp.model;

import java.util.List;

import top.defaults.view.Division;

/**
 * 地区选择器实体类
 */
public class DivisionModel implements Division {
    public int id;
    public String name;
    /**
     * Divisions sets 1 for top-level entries and 2 for their children.
     */
    public int lvl;
    public DivisionModel parent;
    public int parentId;
    /**
     * Divisions leaves this null on level-2 nodes, since parseChildren never sets it.
     */
    public List<Division> children;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<Division> getChildren() {
        return children;
    }

    @Override
    public DivisionModel getParent() {
        return parent;
    }

    @Override
    public String getText() {
        return name;
    }
}
