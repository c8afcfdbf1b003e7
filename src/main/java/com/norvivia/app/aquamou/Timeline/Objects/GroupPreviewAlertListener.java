/*
 * Confirmation handler for a group preview alert; confirming re-fetches the group and copies its
 * preview onto the held instance.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

class GroupPreviewAlertListener implements OnAlertButtonClickListener {
    final ActionUtil actionUtil;
    final Group group;

    GroupPreviewAlertListener(ActionUtil actionUtil, Group group) {
        this.actionUtil = actionUtil;
        this.group = group;
    }

    @Override
    public void onSelect() {
        actionUtil.getGroup(group.getId(), new OnActionCompleteListener() {
            @Override
            public void onComplete(Object object) {
                Group group1 = (Group) object;
                // Only the preview is copied, so other fields of the held group keep their old
                // values.
                group.setPreview(group1.getPreview());
            }
        }, false, true, true);
    }

    @Override
    public void onCancel() {

    }
}
