/*
 * After compression finishes, uploads the file for a group, re-fetches that group and hands it to
 * the caller's listener.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.ImageCompressionAsyncTask;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;

import java.io.File;

class GroupImageUploadTask extends ImageCompressionAsyncTask {
    final ActionUtil actionUtil;
    final Group currentGroup;
    final OnActionCompleteListener onActionCompleteListener;

    GroupImageUploadTask(ActionUtil actionUtil, Group group, OnActionCompleteListener onActionCompleteListener) {
        this.actionUtil = actionUtil;
        currentGroup = group;
        this.onActionCompleteListener = onActionCompleteListener;
    }

    @Override
    protected void onPostExecute(File file) {
        // The steps are chained: the group is re-fetched only after the upload callback fires.
        actionUtil.uploadThisImage(currentGroup, file, new OnActionCompleteListener() {
            @Override
            public void onComplete(Object object) {
                actionUtil.getGroup(currentGroup.getId(), new OnActionCompleteListener() {
                    @Override
                    public void onComplete(Object object) {
                        // The caller receives the re-fetched group object, not the upload result.
                        onActionCompleteListener.onComplete(object);
                    }
                }, false);
            }
        });
    }
}
