/*
 * Wraps a single Advert, given to the constructor and later read or replaced through getAdvert and
 * setAdvert.
 */
package com.norvivia.app.aquamou.Timeline.Objects.Events;

import com.norvivia.app.aquamou.Timeline.Objects.Advert;

public class PublishAdvertEvent {
    Advert advert;

    public Advert getAdvert() {
        return advert;
    }

    public void setAdvert(Advert advert) {
        this.advert = advert;
    }

    public PublishAdvertEvent(Advert advert) {
        this.advert = advert;
    }
}
