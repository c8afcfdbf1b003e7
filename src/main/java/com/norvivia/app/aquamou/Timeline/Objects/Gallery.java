/*
 * Holds a gallery's images in order, together with a name, id, text body and ownership flag. Index
 * lookups that fail return an empty Image rather than throwing, and toListItems turns each image
 * into an Item.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Gallery {
    ArrayList<Image> imageArrayList = new ArrayList<>();
    String name = "";
    String id = "";
    String text = "";
    boolean isMine = false;

    public Gallery() {


    }


    public boolean isMine() {
        return isMine;
    }

    public void setIsMine(boolean mine) {
        isMine = mine;
    }

    /**
     * An index outside the list returns a new, empty Image instead of throwing.
     */
    public Image getImage(int position) {
        try {
            return imageArrayList.get(position);

        } catch (Exception e) {

        }
        return new Image();
    }

    /**
     * With no images, nextInt(0) throws and the catch returns a new, empty Image. Otherwise the
     * index falls between 0 and size-1.
     */
    public Image getRandomImage() {
        try {
            Random rand = new Random(System.currentTimeMillis());
            int random = rand.nextInt(imageArrayList.size());
            random = random & 0x7FFFFFFF;

            return imageArrayList.get(random);

        } catch (Exception e) {

        }
        return new Image();
    }


    public void addImage(Image serializable) {
        imageArrayList.add(serializable);
    }

    /**
     * Unlike getImage, an out-of-range position here throws IndexOutOfBoundsException.
     */
    public void deleteImage(int position) {
        imageArrayList.remove(position);
    }

    public int getCount() {
        return imageArrayList.size();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Decodes three entities and writes the result back into the field. Because &amp; goes first,
     * "&amp;quot;" becomes "&quot;" and then '"' in one call.
     */
    public String getText() {
        text = text.replace("&amp;", "&");
        text = text.replace("&quot;", "\"");
        text = text.replace("&apos;", "'");
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Text over 150 characters is cut to its first 150, followed by an ellipsis and a Continue
     * Reading link in HTML. Text of exactly 150 characters is returned whole.
     */
    public String getPartialContent() {

        if (getText().length() > 150) {
            return (getText().substring(0, 150) + "...  "
                    + "<a href=''>" + "Continue Reading"
                    + "</a>");
        } else {
            return getText();
        }


    }

    /**
     * Each Item gets the image's name and URL, but its image id is set to the gallery's id rather
     * than the image's own id.
     */
    public List<Item> toListItems() {
        List<Item> items = new ArrayList<>();
        for (int index = 0; index < getCount(); index++) {
            Item item = new Item(getImage(index).getName(), getImage(index).getImageURL(), false);
            item.setImageId(this.getId());
            items.add(item);
        }
        return items;
    }

    /**
     * Returns the live list, so changes made through it affect this gallery.
     */
    public ArrayList<Image> getImageArrayList() {
        return imageArrayList;
    }


}
