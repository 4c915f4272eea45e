/*
 * A row of the radio table: a station's name, its url and its image, all read-only through
 * getters.
 */
package com.ralnevo.thmeythmey.db;

import com.orm.dsl.Table;

@Table(name = "radio")
public class Radio {
    long id;
    String name;
    String url;
    String image;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
