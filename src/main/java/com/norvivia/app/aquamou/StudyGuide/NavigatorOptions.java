package com.norvivia.app.aquamou.StudyGuide;

/**
 * One entry of the lesson navigation list: its label and drawable resource.
 */
public class NavigatorOptions {
    private String name;
    private int image;

    public NavigatorOptions(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
