/*
 * Abstract base for activities that show timeline content. Subclasses must supply the search
 * query, every audio playback overload, the attachment and recording callbacks, the comment box
 * and notification handling. Optional hooks default to doing nothing, to false, to the empty
 * string or to "0". As both a socket UI listener and a Firebase message listener, it receives live
 * events. Most of them do nothing here. A new live stream posts a notification that targets
 * DeepLinkParserActivity, and attendance and comment events are only logged. Subclasses override
 * whichever events they need.
 */
package com.norvivia.app.aquamou;

import android.content.Intent;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norvivia.app.aquamou.Notifications.NotificationUtils;
import com.norvivia.app.aquamou.Timeline.DeepLinkParserActivity;
import com.norvivia.app.aquamou.Timeline.Messenger.FirebaseMessageListener;
import com.norvivia.app.aquamou.Timeline.Objects.News;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.Socket.LiveMessage;
import com.norvivia.app.aquamou.Timeline.OnlineRadio.LiveVideoBroadcasterActivity;
import com.norvivia.app.aquamou.Timeline.Socket.OnUIMessageReceivedListener;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.User;

import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity implements OnUIMessageReceivedListener, FirebaseMessageListener {

    public abstract String getSearchQuery();

    /**
     * Activities tied to a group override this; the default is the empty string.
     */
    public String getGroupId() {
        return "";
    }

    public abstract boolean hasAudioPlayer();

    public void onBlogLoaded() {

    }

    public void setUpAnnouncement() {


    }

    public abstract void onAudioRecorded(Attachment audio);

    public abstract void onFileSelected(Attachment file);

    public abstract void playAudioFromActivity(Post post, String url, SeekBar seekBar);

    public abstract void playAudioFromActivity(Post post, String url, SeekBar seekBar, boolean triggerShare);

    public abstract void playAudioFromActivity(Post post, String url, SeekBar seekBar, boolean triggerShare, boolean isTest, OnActionCompleteListener onActionCompleteListener);

    /**
     * The overloads differ only in which of the seek bar, share trigger, test flag and completion
     * listener the caller passes.
     */
    public abstract void playAudioFromActivity(Post post, String url, boolean triggerShare);

    public abstract void playAudioFromActivity(Post post, String url);

    public abstract void onImageSelected(Attachment image);

    public abstract void publishMediaProgress(int progress);

    public abstract void refreshUI();

    /**
     * These view-mode checks all report false unless a subclass overrides them.
     */
    public boolean isSinglePostView() {
        return false;
    }

    public boolean isDraftView() {
        return false;
    }

    public abstract void onVideoRecorded(Attachment file);

    public void editQuiz(Post post, boolean isSingleView) {
    }

    public boolean isDetailedView() {
        return false;
    }

    /**
     * This default returns false for any argument, including null.
     */
    public boolean isGroupView(String whole_church) {
        return false;
    }

    public void followUser(User user, boolean isFollow, OnActionCompleteListener onActionCompleteListener) {

    }

    public abstract void showCommentBox(String id, News item);

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onUpdate(LiveMessage liveMessage) {

    }

    @Override
    public void onLiveCheck(LiveMessage liveMessage) {

    }

    @Override
    public void onPostRefresh(LiveMessage liveMessage) {

    }

    @Override
    public void onNewLiveStarted(LiveMessage liveMessage) {
        // No notification is posted while the receiver is a LiveVideoBroadcasterActivity or a
        // subclass of it.
        if (this instanceof LiveVideoBroadcasterActivity) return;
        // The intent carries islive=true and the post and group ids from the message, and is
        // passed to showNotificationMessage.
        Intent intent = new Intent(this, DeepLinkParserActivity.class);
        intent.putExtra("islive", true);
        intent.putExtra("postid", liveMessage.getPostid());
        intent.putExtra("groupid", liveMessage.getGroupid());
        try {
            // The helper is built on the application context, not the activity, so it does not
            // hold this activity.
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext(), 1);
            // The app name is the title, the live message is the body, and the current time in
            // milliseconds, as a string, is the timestamp argument.
            notificationUtils.showNotificationMessage(getString(R.string.app_name), liveMessage.getMessage(), String.valueOf(System.currentTimeMillis()), intent);
        } catch (Exception e) {
            // Any failure while building or posting the notification is shown as a short toast of
            // the exception text instead of being thrown.
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLiveEnded(LiveMessage liveMessage) {

    }

    @Override
    public void onAttendanceChanged(LiveMessage liveMessage) {
        // Logs the concrete subclass name followed by the message text.
        Log.d("gggggggggg", getClass().getSimpleName() + liveMessage.toString());
    }

    @Override
    public void onMoveSlide(String message, int slide) {

    }

    @Override
    public void onScreenUpdated(LiveMessage liveMessage) {

    }

    @Override
    public void onCommentReceived(LiveMessage liveMessage) {
        Log.d("gggggggggg", getClass().getSimpleName() + liveMessage.toString());
    }

    public abstract void onNotificationIntercepted(JSONObject notification, String title, String message, String imageURL, String clickAction, String postID, String seriesID, JSONObject extras);

    /**
     * "0" is the default user id when no profile is being viewed.
     */
    public String currentProfileViewUserId() {
        return "0";
    }
}
