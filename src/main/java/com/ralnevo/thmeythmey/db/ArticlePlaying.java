/*
 * An Article kept in the articles_playing table, plus an audioPlaying string that callers set and
 * read back.
 */
package com.ralnevo.thmeythmey.db;

import com.orm.dsl.Table;

@Table(name = "articles_playing")
public class ArticlePlaying extends Article {
    String audioPlaying;

    public String getAudioPlaying() {
        return audioPlaying;
    }

    public void setAudioPlaying(String audioPlaying) {
        this.audioPlaying = audioPlaying;
    }
}
