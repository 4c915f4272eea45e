/*
 * A name and value row of the options table. Only value can be read.
 */
package com.ralnevo.thmeythmey.db;

import com.orm.dsl.Table;

@Table(name = "options")
public class Lastupdate {
    String name;
    String value;

    public String getValue() {
        return value;
    }
}
