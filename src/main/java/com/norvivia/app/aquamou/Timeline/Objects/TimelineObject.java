package com.norvivia.app.aquamou.Timeline.Objects;

public interface TimelineObject {
     /**
      * Static interface methods are not inherited, so this must be called as
      * TimelineObject.getViewType() and always returns 0.
      */
     static int getViewType () {
       return 0; // View Type
    }

     /**
      * Items without a file, id or blog id of their own answer "".
      */
     default String getPath() {
          return "";
     }

     default String getId() {
          return "";
     }

     default String getBlogId() {
          return "";
     }
}
