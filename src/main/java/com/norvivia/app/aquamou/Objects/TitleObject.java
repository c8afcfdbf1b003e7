package com.norvivia.app.aquamou.Objects;

/**
 * Holds a title and its subtitle
 */
public class TitleObject {

  public String title;

  public String subtitle;

  /**
   * Both fields stay public and can be changed after construction.
   */
  public TitleObject(String title, String subtitle) {
    this.subtitle = subtitle;
    this.title = title;
  }
}
