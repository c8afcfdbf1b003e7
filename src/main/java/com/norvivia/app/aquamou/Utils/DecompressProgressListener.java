/*
 * Callback that receives progress as a percentage.
 */
package com.norvivia.app.aquamou.Utils;

public interface DecompressProgressListener {
    void onProgressChanged(int percentage);
}
