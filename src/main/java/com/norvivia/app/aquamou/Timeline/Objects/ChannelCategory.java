/*
 * Holds a category's id, name and image as strings. Each starts empty, so an unset field reads as
 * empty rather than null, and only id and name can be read back.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

/**
 * A channel category as loaded by ActionUtil.parseChannelCategoryData.
 */
public class ChannelCategory {
    private String id = "";
    private String name = "";
    private String image = "";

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

    public void setImage(String image) {
        this.image = image;
    }
}
