/*
 * Callback that receives a folder name and a flag saying whether it is shared.
 */
package com.norvivia.app.aquamou.Utils;

public interface OnFusionFolderSelectListener {
    void onSelect(String folder, boolean shared);
}
