// Stand-in for DrawerLayoutToggles' DrawerToggle (com.nikola.despotoski.drawerlayouttoggles), which is
// not served. Only the type and the two calls the app makes on it (its field is never assigned).
package com.nikola.despotoski.drawerlayouttoggles;

import android.content.res.Configuration;

public interface DrawerToggle {
    void syncState();

    void onConfigurationChanged(Configuration newConfig);
}
