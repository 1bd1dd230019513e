/*
 * Gson fills the fields from the fetchSong answer by reflection, hence getters only; a field the
 * JSON lacks stays null or 0, so selectName can be null.
 */
package com.synelio.word.recreation.songguess.bean;

import java.util.List;

/**
 * One song of the game as the server sends it: its id, the audio URL (src), the right name and
 * the names offered as answers.
 */
public class NetSongEntity {
    private int id;
    private String src;
    private String name;
    private List<String> selectName;

    public int getId() {
        return id;
    }

    public String getSrc() {
        return src;
    }

    public String getName() {
        return name;
    }

    public List<String> getSelectName() {
        return selectName;
    }
}
