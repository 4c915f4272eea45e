/*
 * A list row that pairs a type code with the object it shows, such as an Advertise or an article.
 */
package com.ralnevo.thmeythmey.news.list;

public class ListNewsItem {
    /** 0 banner, 1 big article, 2 article */
    public int type;
    public Object object;

    public int getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }
}
