/*
 * Plain data holder for one category entry, defaulting to the Normal kind, order and depth 0, an
 * empty name and black text on white.
 */
package com.dravivik.www;

public class Category {

    public CategoryKind kind;
    public int order;
    public int depth;
    public String name;

    public String textColor;
    public String backgroundColor;

    public Category() {
        kind = CategoryKind.Normal;
        order = 0;
        depth = 0;
        name = "";
        textColor = "#000000";
        backgroundColor = "#FFFFFF";
    }

    @Override
    public String toString() {
        // A list widget that displays items by toString will show just the name.
        return name;
    }
}
