/*
 * Declares a contract for items that report a data type string and a title, along with the string
 * values used as those data types. Every field in an interface is implicitly public, static and
 * final, so the later fields without modifiers are constants just like the first group.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

public interface Featured {


    /**
     * Several values differ from their names: EVENT holds "events", TITLE holds "church_title" and
     * CHURCH_INVITE holds "joinus". Compare against the constant itself, not a string built from
     * its name.
     */
    public static final String SLIDER = "slider";
    public static final String CHURCH_NEWS = "church_news";
    public static final String CHURCH_OFFICERS = "church_officers";
    public static final String CHURCH_ALBUM = "church_album";
    public static final String EVENT = "events";
    public static final String ADVERT = "advert";
    public static final String ADVERT_FULL = "advert_full";
    public static final String CHURCH_SLIDER = "church_slider";
    public static final String TITLE = "church_title";
    public static final String FOOTER = "church_footer";
    public static final String SCHOOL = "school";
    public static final String WELCOME = "welcome";
    public static final String PASTOR_MESSAGE = "pastor_message";
    public static final String DONATION= "church_donation";
    public static final String CHURCH_INVITE= "joinus";
    public static final String CHURCH_INFO="church_info";
    public static final String SERVICE="service";
    public static final String STUDYPLAN="studyplan";
    public static final String ARCHIVE="archive";
    public static final String GALLERY="church_gallery";
    public static final String COURSE="course";
    public static final String LARGE_COURSE="large_course";
    public static final String DEPARTMENTS="departments";

    public String getDataType();
    public String getTitle();

    public final static String NEWS = "news";
    public final static String HORIZONTAL_NEWS = "h_post";
    public final static String ASKME = "askme";
    String FEATURED_CHANNEL_LIST = "featured_channel_list";


    String UNREAD_MESSAGES = "messagecount";
    String QUESTION = "question";


}
