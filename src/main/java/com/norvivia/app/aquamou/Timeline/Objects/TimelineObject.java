package com.norvivia.app.aquamou.Timeline.Objects;

public interface TimelineObject {
     /**
      * Static interface methods are not inherited, so this must be called as
      * TimelineObject.getViewType() and always returns 0.
      */
     static int getViewType () {
       return 0; // View Type
    }
}
