package com.norvivia.app.aquamou.Utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * The entry point of the generated API: requests made through it are GlideRequests, because the
 * app's GeneratedAppGlideModuleImpl builds GlideRequests as Glide's request managers.
 */
public final class GlideApp {
    private GlideApp() {
    }

    /**
     * @see Glide#with(Context)
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
