/*
 * Plain holder for one background music entry. Its fields are public and also reachable through
 * matching getters and setters, so both paths read and change the same value.
 */
package com.bl.twd.network.bean;

/**
 * A piece of background music: id, name, score, size (MB) and where to download it.
 */
public class BgMusicItem {
    public String id;
    public String name;
    /**
     * score and size stay text as received, and nothing here parses them into numbers.
     */
    public String score;
    public String size;
    public String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
