/*
 * A row of the categories table. MenuFrg sorts on ordering, and through the setters it builds an
 * unsaved Home entry whose id keeps the default 0.
 */
package com.ralnevo.thmeythmey.db;

import com.orm.dsl.Table;

@Table(name = "categories")
public class Category {
    long id;
    String name;
    String color;
    int ordering;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
