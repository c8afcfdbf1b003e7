/*
 * Wraps the school's server requests and a few device actions behind one helper bound to a
 * ManagedActivity. Most methods build a fresh InternetReader, set a PHP endpoint and parameters,
 * attach completion and error callbacks, and start it. Results come back through an
 * OnActionCompleteListener, or as toasts and alerts on the activity. The activity, its school and
 * its Global are read once in the constructor and shared by every call. The findUser and
 * findStudents overloads all funnel into the four-argument findStudents, which alone runs the
 * search.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;
import com.norvivia.app.aquamou.Utils.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionCaller {
   ManagedActivity managedActivity;
   /**
    * Copied from the activity at construction, so if the activity's myCurrentSchool is later
    * reassigned, this helper does not see it. findStudents and sendEmail read it.
    */
   School myCurrentSchool;
   Global global;

    public FunctionCaller(ManagedActivity managedActivity) {
        this.managedActivity = managedActivity;
        this.myCurrentSchool = managedActivity.myCurrentSchool;
        global = managedActivity.global;
    }

    /**
     * The listener receives a list of User objects. On a connection error or a response that is
     * not a JSON array it receives null instead.
     */
    public void getReferredStudents(OnActionCompleteListener onActionCompleteListener) {
        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.setUrl("schoolfunctions.php?getrefs=true");
        internetReader.addParams("myid", managedActivity.getMyAccountSingleton().getId());
        internetReader.setShowProgress(true);
        internetReader.setOnInternetCompleteListener(result -> {
            ArrayList<Object> users = new ArrayList<>();
            try {
                // Entries that fail to build a User are dropped one by one, so the list can be
                // shorter than the response array. If the response is not a JSON array, the
                // listener receives null.
                JSONArray jsonArray = new JSONArray(result);
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsn = jsonArray.getJSONObject(index);
                    try {
                        users.add(new User(jsn));
                    } catch (Exception exception) {
                    }
                }
                onActionCompleteListener.onComplete(users);
            } catch (JSONException e) {
                onActionCompleteListener.onComplete(null);
            }
        });
        internetReader.setOnErrorListener(internetError -> {
            managedActivity.toast("Could not connect");
            onActionCompleteListener.onComplete(null);
        });
        internetReader.start();
    }

    /**
     * Fetches the referral withdrawal details and passes the raw response string to the listener
     * untouched. When alertOnError is true, the request goes through loadFromCache with the key
     * withdetails instead of start, so the flag chooses how the request is loaded. On error the
     * activity shows a retry/exit alert. Choosing retry calls this method again with the same
     * three arguments, so each failure can lead to another attempt.
     */
    public void loadReferralEarningDetails(OnActionCompleteListener listener, boolean showProgress, boolean alertOnError) {
        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.setUrl("schoolfunctions.php?getwithdrawaldetails=true");
        internetReader.addParams("myid", managedActivity.getMyAccountSingleton().getId());
        internetReader.setShowProgress(showProgress);
        internetReader.setProgressMessage("Loading referral bonus details");
        internetReader.setOnInternetCompleteListener(result -> {
            listener.onComplete(result);
        });

        internetReader.setOnErrorListener(error -> managedActivity.showRetryExitAlert(error, new StringSelectionListener() {
            @Override
            public void onSelection(String text) {
                loadReferralEarningDetails(listener, showProgress, alertOnError);
            }

            @Override
            public void onCancel() {
            }
        }));
        if (alertOnError) {
            internetReader.loadFromCache("withdetails");
        } else {
            internetReader.start();
        }
    }

    /**
     * Builds an email addressed to one recipient, with empty subject and body, and offers it
     * through a chooser so the user can pick an app. If no activity can take the intent, a short
     * toast is shown instead.
     */
    public void sendEmailFromPhone(String email) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.setType("message/rfc822");
        try {
            managedActivity.startActivity(Intent.createChooser(intent,
                    "Choose an Email client :"));

        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(managedActivity,
                    "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Passes a listener that ignores the result, so the caller only sees the alerts from the
     * three-argument version.
     */
    public void changePassword(User student, String newPassword) {

        changePassword(student, newPassword, result -> {
        });

    }

    /**
     * Asks the server to set the student's password and send an email. The student id is sent as
     * student_id and also as the message and name parameters. On success the listener gets the raw
     * response first, and then the Password updated alert is shown whatever the response text. On
     * error the error is shown in an alert and the listener is not called.
     */
    public void changePassword(User student, String newPassword, OnActionCompleteListener listener) {

        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.setUrl("schoolfunctions.php?changestudentpassword=true");
        internetReader.addParams("password", newPassword);
        internetReader.addParams("student_id", student.getId());
        internetReader.addParams("email", student.getEmail());
        internetReader.addParams("subject", "New Password");
        internetReader.addParams("message", student.getId());
        internetReader.addParams("name", student.getId());
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Updating password");
        internetReader.setOnInternetCompleteListener(result -> {
            listener.onComplete(result);
            managedActivity.showalert("Password updated");
        });
        internetReader.setOnErrorListener(error -> {
            managedActivity.showalert(error);

        });
        internetReader.start();

    }

    /**
     * Sends an email through the server, using the current school's name as the name parameter.
     * The success alert fires on any completed response, because the response text is not
     * inspected. On failure the error is shown and nothing else happens.
     */
    public void sendEmail(String toEmail, String subject, String message) {
        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.addParams("email", toEmail);
        internetReader.addParams("subject", subject);
        internetReader.addParams("message", message);
        internetReader.addParams("name", myCurrentSchool.getName());
        internetReader.setShowProgress(true);
        internetReader.setUrl("schoolfunctions.php?sendemail=true");
        internetReader.setProgressMessage("Sending email. Please wait.");
        internetReader.setOnInternetCompleteListener(onData -> managedActivity.showalert("E-mail was sent successfully"));
        internetReader.setOnErrorListener(error -> {
            managedActivity.showalert(error);

        });
        internetReader.start();

    }


    /**
     * Publishes the draft with the given id as the signed-in account. A post outside a group sends
     * an empty groupid, so the key is always present.
     */
    public void publishDraft(OnActionCompleteListener listener, String draftID, Post post) {
        InternetReader mInternetReader = new InternetReader(managedActivity);
        mInternetReader.setUrl("functions.php?publishdraft=true");
        mInternetReader.addParams("myid", managedActivity.getMyAccountSingleton().getId());
        mInternetReader.addParams("albumid", draftID);

        if (post.isFromGroup()) {
            mInternetReader.addParams("groupid", post.getGroup().getId());
        } else {
            mInternetReader.addParams("groupid", "");
        }

        Log.d("fgffgfgfgfgf", draftID + ">>>>>");

        mInternetReader.setShowProgress(true);
        mInternetReader.setProgressMessage("Publishing post");
        mInternetReader.setOnInternetCompleteListener(result -> {
            listener.onComplete(result);
        });
        // On error a toast is shown, and the listener only hears about successful responses.
        mInternetReader.setOnErrorListener(result -> {
            managedActivity.toast("Could not connect.");

        });
        mInternetReader.start();
    }


    /**
     * Opens a text dialog prefilled with the post's current level, and once the user confirms,
     * sends the typed value as the post's new level. Cancel sends no request.
     */
    public void updatePostPosition(Post notification) {
        managedActivity.showTextProviderDialog("Type new position", notification.getLevel(), 1, new StringSelectionListener() {
            @Override
            public void onSelection(String level) {

                InternetReader internetReader = new InternetReader(managedActivity);
                internetReader.setUrl("functions.php?setpostlevel=true");
                internetReader.addParams("postid", notification.getId());
                internetReader.addParams("level", level);
                internetReader.setProgressMessage("Updating post order. Please wait");
                internetReader.setOnErrorListener(error -> {
                    managedActivity.toast("Could not connect.");
                });
                internetReader.setOnInternetCompleteListener(result -> {
                    // A reply of OK in any letter case counts as success. Any other reply text is
                    // shown to the user as it stands.
                    if ("OK".equalsIgnoreCase(result)) {
                        managedActivity.toast("Post order updated");
                    } else {
                        managedActivity.toast(result);
                    }

                });
                internetReader.start();

            }


            @Override
            public void onCancel() {
            }

        });

    }

    /**
     * Returns false only when isPlus is true and lastWasPlus is false. For example, (true, true)
     * returns true from the second check, and (false, anything) returns true from the first.
     */
    private boolean isValid(boolean isPlus, boolean lastWasPlus) {
        if (!isPlus) {
            return true;
        }

        if (isPlus && lastWasPlus) {
            return true;
        }

        if (!isPlus && !lastWasPlus) {
            return true;
        }

        return false;
    }

    /**
     * Asks for confirmation first: only OK sends the delete request, and Cancel does nothing. The
     * myid sent is the post author's id, not the signed-in account's. draft=true is added only
     * while the activity is in draft view. On success the listener gets the raw response; on a
     * connection error only a toast is shown.
     */
    public void deletePost(Post notification, OnActionCompleteListener onActionCompleteListener) {
        OnAlertButtonClickListener lis = new OnAlertButtonClickListener() {
            @Override
            public void onSelect() {
                InternetReader internetReader = new InternetReader(managedActivity);
                internetReader.setOnInternetCompleteListener(results -> onActionCompleteListener.onComplete(results));
                Map<String, String> params = new HashMap<>();
                params.put("myid", notification.getUser().getId());
                params.put("postid", notification.getRealId());
                if (managedActivity.isDraftView()) {
                    params.put("draft", "true");
                }
                internetReader.setParams(params);
                internetReader.setUrl("functions.php?deletepost=true");
                internetReader.setShowProgress(true);
                internetReader.setProgressMessage("Deleting post");
                internetReader.setOnErrorListener(error -> {
                    managedActivity.toast("Could not connect.");
                });

                internetReader.start();
            }

            @Override
            public void onCancel() {
            }
        };
        managedActivity.showAlert("Click OK to delete post", lis, "OK", "Cancel");
    }

    /**
     * Uses the title Select Student.
     */
    public void findUser(String query, OnActionCompleteListener listener) {
        findUser(query, listener, "Select Student");
    }

    /**
     * Searches students without a progress dialog and shows the matches in a list dialog titled
     * with title, which is handed listener. The cast assumes findStudents delivers User objects.
     * On a connection error findStudents passes null, and that null is what reaches the dialog.
     */
    public void findUser(String query, OnActionCompleteListener listener, String title) {

        findStudents(query, studentArrayList -> new ActionUtil(managedActivity).showObjectListDialog((ArrayList<User>) studentArrayList, title, listener));

    }

    /**
     * Searches without a progress dialog.
     */
    public void findStudents(String query, OnActionCompleteListener collection) {
        findStudents(query, collection, false);
    }


    /**
     * Searches the whole school, without a group filter.
     */
    public void findStudents(String query, OnActionCompleteListener collection, boolean showProgress) {
        findStudents(query, null, collection, showProgress);

    }


    /**
     * Only queries of two or more characters reach the server; a shorter one shows a toast and the
     * listener is never called. The school id goes into the URL as xxx and into the parameters as
     * school_id. A group id is added only when a group is given.
     */
    public void findStudents(String query, Group group, OnActionCompleteListener collection, boolean showProgress) {
        if (query.length() < 2) {
            managedActivity.toast("Search query is too short");
            return;
        }

        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.setUrl("schoolfunctions.php?findstudent=true" + "&xxx=" + myCurrentSchool.getId());
        internetReader.addParams("school_id", myCurrentSchool.getId());
        internetReader.addParams("query", query);
        internetReader.addParams("myid", managedActivity.getMyAccountSingleton().getId());

        if (group != null) {
            internetReader.addParams("group", group.getId());
        }
        internetReader.setShowProgress(showProgress);
        // Bad entries are skipped as in getReferredStudents, but a non-array response never
        // reaches the listener.
        internetReader.setOnInternetCompleteListener(result -> {

            ArrayList<Object> students = new ArrayList<>();

            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsn = jsonArray.getJSONObject(index);
                    try {
                        students.add(new User(jsn));
                    } catch (Exception exception) {
                    }

                }
                collection.onComplete(students);

            } catch (JSONException e) {

            }
        });
        // Connection errors, in contrast, do reach the listener, with null after the toast.
        internetReader.setOnErrorListener(internetError -> {
            managedActivity.toast("Could not connect");
            collection.onComplete(null);
        });
        internetReader.start();


    }

}
