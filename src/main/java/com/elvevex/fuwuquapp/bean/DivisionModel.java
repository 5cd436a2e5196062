/*
 * Node of a region tree that the view library can walk through the Division interface, with an id,
 * a level, a name, the parent's id, and direct links to its parent and children. getName and
 * getText both return name.
 */
package com.elvevex.fuwuquapp.bean;

import java.util.List;

import top.defaults.view.Division;

/**
 * 区域对象
 */
public class DivisionModel implements Division {
    public int id;
    public int lvl;
    public String name;
    public int parentId;
    /**
     * Stays null for a leaf; Divisions.get creates it only when a first child is linked.
     */
    public List<Division> children;
    public DivisionModel parent;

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
