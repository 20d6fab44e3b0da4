/*
 * Plain holder for one song's display name and file path, filled through its two setters.
 */
package com.example.lenovo.alarmclock.Bean;

/**
 * One audio file found by Music: its display name and its path.
 */
public class MusicBean {
    private String name;
    private String url;

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
