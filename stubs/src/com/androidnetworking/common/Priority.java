// Stand-in for Fast Android Networking's Priority (com.amitshekhar.android:android-networking),
// which is not served. Only the value the app names.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
