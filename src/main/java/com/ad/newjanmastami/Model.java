package com.ad.newjanmastami;

/**
 * One entry of the video list: the clip's url, its thumbnail url and the name it is saved under.
 */
public class Model {
    String imageurl;
    String song_url;
    String name;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getSong_url() {
        return song_url;
    }

    public void setSong_url(String song_url) {
        this.song_url = song_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
