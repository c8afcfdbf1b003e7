package com.norvivia.app.aquamou.Timeline.Objects;

/**
 * Kinds of payee a coin payment is made to.
 */
public class Person {
    public static final String GROUP = "GROUP";
}
