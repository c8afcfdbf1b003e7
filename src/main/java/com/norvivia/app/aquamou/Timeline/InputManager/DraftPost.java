/*
 * Holds shared string constants for true/false flag values and for save-versus-update modes; it
 * has no behavior.
 */
package com.norvivia.app.aquamou.Timeline.InputManager;

public class DraftPost
{
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    public static final String SAVE = "save";
    public static final String UPDATE = "update";
}
