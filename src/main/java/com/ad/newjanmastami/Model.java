package com.ad.newjanmastami;

/**
 * One entry of the video list: the clip's url, its thumbnail url and the name it is saved under.
 */
public class Model {
    String imageurl;
    String videourl;
    /**
     * The saved file's base name: "festival 2" is saved as "festival 2.mp4".
     */
    String name;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
