/*
 * Wraps one role string and answers permission checks on it. Every check uses substring
 * containment, so a single string can carry several role names. `ADMIN` satisfies every `is...`
 * check.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

public class AppRole {

    public static final String NONE = "";
    public static final String ADMIN = "ADMIN";
    public static final String EDITOR = "EDITOR";
    public static final String MARKETER = "MARKETER";
    public static final String AGENT = "AGENT";
    public static final String PARTNER = "PARTNER";
    public static final String TEACHER = "TEACHER";
    /**
     * Starts as `NONE` (""); both constructors set it through the setter.
     */
    private String roleInFusionMobile = "";

    public AppRole() {
        setRoleInFusionMobile(NONE);
    }

    public AppRole(String roleInFusionMobile) {
        setRoleInFusionMobile(roleInFusionMobile);
    }

    public String getRoleInFusionMobile() {
        return roleInFusionMobile;
    }

    public void setRoleInFusionMobile(String roleInFusionMobile) {
        this.roleInFusionMobile = roleInFusionMobile;
    }

    public boolean isAdmin() {
        // Because this uses `contains`, a value such as "EDITOR TEACHER" makes both `isEditor` and
        // `isTeacher` true.
        return getRoleInFusionMobile().contains(ADMIN);
    }

    public boolean isEditor() {
        return getRoleInFusionMobile().contains(EDITOR) || isAdmin();
    }

    public boolean isMarketer() {
        return getRoleInFusionMobile().contains(MARKETER) || isAdmin();
    }

    public boolean isAgent() {
        return getRoleInFusionMobile().contains(AGENT) || isAdmin();
    }

    public boolean isTeacher() {
        return getRoleInFusionMobile().contains(TEACHER) || isAdmin();
    }

    public boolean isTeacherOrEditor() {
        return getRoleInFusionMobile().contains(TEACHER) || getRoleInFusionMobile().contains(EDITOR) || isAdmin();
    }

    /**
     * True only for the exact empty string; any other value, even one naming no known role, gives
     * false.
     */
    public boolean hasNoRoleInFusionMobile() {
        return getRoleInFusionMobile().equals(NONE);
    }
}
