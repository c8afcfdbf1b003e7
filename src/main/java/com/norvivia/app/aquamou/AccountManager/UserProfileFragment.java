/*
 * Builds the profile and settings screen: account name, phone and referrer, an expandable about
 * text, a sound switch, a daily reminder time, support links, the default Bible version and an
 * account menu. setUpView wires every view once. Changes that touch the server (referrer,
 * password, profile edits) go through InternetReader or SignUpActivity. After a profile edit or
 * referrer change, managedActivity.Login reloads the user and refreshView redraws the name, phone
 * and referrer. shouldRefresh gates refreshFragment, so a re-login happens only after Edit Profile
 * was chosen.
 */
package com.norvivia.app.aquamou.AccountManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.norvivia.app.aquamou.Bible.BibleType;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Groups.NewChannelCreator.NewChannelCreator;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Utils.BaseFragment;
import com.norvivia.app.aquamou.Utils.DoubleStringSelectionListener;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.LoginListener;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class UserProfileFragment extends BaseFragment {
    /**
     * Full about text from the raw resource, with carriage returns replaced by spaces; the
     * shortened form is derived from it.
     */
    String about;
    final String careLine = "2340000000000";
    /**
     * shouldRefresh is set by Edit Profile and cleared after a successful re-login;
     * longTextShowing tracks the read-more toggle; shouldPost becomes true once setUpView has
     * finished.
     */
    boolean shouldRefresh = false, longTextShowing = false, shouldPost = false;
    
    /**
     * Returns the first 200 characters plus "..."; the text must be at least 200 characters long,
     * or substring throws StringIndexOutOfBoundsException.
     */
    private String getPartialText(String aboutText) {
        String partial = aboutText.substring(0, 200) + "...";
        return partial;
        
        
    }
    
    @Override
    public void setUpView(View view) {
        
        // On the first call shouldRefresh is still false, so this returns without a network call.
        refreshFragment();
        ImageView editbiz = root.findViewById(R.id.editbiz);
        ImageView edituser = root.findViewById(R.id.edituser);
        TextView shop = root.findViewById(R.id.shopid);
        root.findViewById(R.id.policy).setOnClickListener(v -> {
            managedActivity.openWebsite("https://app-backend.example/policy/index.php?data=" +
                    "" + managedActivity.getString(R.string.app_name));
        });
        TextView reminder = root.findViewById(R.id.reminder);
        TextView name = root.findViewById(R.id.name);
        TextView phone = root.findViewById(R.id.phone);
        TextView main = root.findViewById(R.id.textView);
        TextView updater = root.findViewById(R.id.updater);
        // A logged-out user gets a tap target that runs the login or create-account flow and then
        // refreshes the whole activity.
        if (!managedActivity.isLoggedIn()) {
            updater.setText("Tap to login or sign up");
            updater.setOnClickListener(v -> managedActivity.ProcessAfterLoginOrCreateAccount(result -> managedActivity.refreshActivity(), false, false));
        }
        about = managedActivity.readFileFromRaw(R.raw.about).trim();
        // Turns each "\r\n" into " \n", so the text shows no stray carriage returns.
        about = about.replace('\r', ' ');
        TextView readmore = root.findViewById(R.id.readmore);
        root.findViewById(R.id.newchannel).setOnClickListener(v -> {
            managedActivity.startActivityForResult(new Intent(
                    managedActivity, NewChannelCreator.class
            ), Post.REFRESH_INTENT_CODE);
        });
        readmore.setOnClickListener(v -> {
            // Picks the text before flipping the flag: if the full text is showing it switches to
            // the partial text, and otherwise to the full text; the button label then follows the
            // new state.
            String aboutText = longTextShowing ? getPartialText(about) : about;
            main.setText(aboutText);
            longTextShowing = !longTextShowing;
            readmore.requestFocus();
            readmore.setText(longTextShowing ? "See Less" : "Read More");
        });
        SwitchCompat switchCompat = root.findViewById(R.id.sound);
        // The switch shows "sound on", which is stored inverted as silent mode, both when read and
        // when written.
        switchCompat.setChecked(!managedActivity.global.isSilentMode());
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> managedActivity.global.setSilentMode(!isChecked));
        
        main.setText(getPartialText(about));
        // Fetches group "120" through ActionUtil and opens it; the result is cast to Group without
        // a check.
        root.findViewById(R.id.joinamen).setOnClickListener(v ->
                new ActionUtil(managedActivity).getGroup("120", result -> {
                    Group group = (Group) result;
                    group.viewGroup(managedActivity);
                }, false, true, true, true));
        root.findViewById(R.id.whatsapptext).setOnClickListener(v -> {
            // This link uses the number returned by getCustomerCareLine, while the plain WhatsApp
            // link further down uses the fixed careLine.
            managedActivity.getCustomerCareLine(Global.customerCareLine, result -> {
                String number = (String) result;
                managedActivity.sendWhatsAppMessage(number, "I'd love to make enquiries on " + getString(R.string.app_name));
            });
        });
        
        
        root.findViewById(R.id.edituser).setOnClickListener(v -> {
            try {
                Intent intent = new Intent(managedActivity, SignUpActivity.class);
                intent.putExtra("edit", true);
                intent.putExtra("user", managedActivity.getMyAccountSingleton()
                        .toString());
                startActivity(intent);
            } catch (Exception ignored) {
            }
        });
        name.setText(managedActivity.isLoggedIn() ? managedActivity.getMyAccountSingleton().getFullName() : "Not logged in");
        phone.setText(managedActivity.isLoggedIn() ? managedActivity.getMyAccountSingleton().getPhoneNumber() : "Not logged in");
        // The picked time is shown zero-padded and saved as separate hour and minute values in
        // global, which seed the label on the next setup.
        root.findViewById(R.id.timer).setOnClickListener(v -> this.managedActivity.showClock((pickerView, hourOfDay, minute) -> {
            reminder.setText(formatDate(hourOfDay, minute));
            managedActivity.global.setNotificationHour(hourOfDay);
            managedActivity.global.setNotificationMinute(minute);
        }, "Select Time"));
        
        reminder.setText(formatDate(Global.getNotificationHour(managedActivity),
                Global.getNotificationMinute(managedActivity)));
        CircleImageView profile = root.findViewById(R.id.profile);
        // The image loads asynchronously, and the callback moves to the UI thread before setting
        // it; a result that is not a Bitmap is ignored.
        managedActivity.global.loadWebImage(profile,
                managedActivity.getCurrentUser().getImageUrl(), managedActivity, result -> {
                    managedActivity.runOnUiThread(() -> {
                        try {
                            profile.setImageBitmap((Bitmap) result);
                        } catch (Exception ignored) {
                        
                        }
                    });
                });
        root.findViewById(R.id.buyprinter).setOnClickListener(v -> {
            managedActivity.sendWhatsAppMessage(Global.businessLine,
                    "I need a POS Printer. My user id is " +
                            managedActivity.getCurrentUser().getId());
        });
        
        shop.setText(managedActivity.getCurrentUser().getId());
        root.findViewById(R.id.whatsapp).setOnClickListener(v -> {
            managedActivity.sendWhatsAppMessage(careLine, getString(R.string.app_name)
                    + ". I" +
                    " need more help");
        });
        // Both edit icons appear only for shop owners.
        editbiz.setVisibility(managedActivity.getCurrentUser().isShopOwner() ? View.VISIBLE :
                View.GONE);
        edituser.setVisibility(managedActivity.getCurrentUser().isShopOwner() ? View.VISIBLE :
                View.GONE);
        // Extras for SignUpActivity: "edit" is the string "true" because it is read as a String
        // there, and "data" is the current user's string form, which it parses with
        // fromJSONObject.
        HashMap<String, String> map2 = new HashMap<>();
        map2.put("edit", "true");
        map2.put("data", managedActivity.getCurrentUser().toString());
        refreshView();
        edituser.setOnClickListener(v -> {
            ArrayList<DynamicMenuButton> menuButtons = new ArrayList<>();
            menuButtons.add(new DynamicMenuButton("Edit Profile", () -> {
                shouldRefresh = true;
                // Uses request code 4545; when the edit screen returns, a re-login reloads the
                // user and refreshFragment proceeds because shouldRefresh was set just above.
                managedActivity.startActivity(SignUpActivity.class, 4545, map2,
                        result -> {
                            managedActivity.Login(new LoginListener() {
                                @Override
                                public void onLoggedIn() {
                                    refreshFragment();
                                }
                                
                                @Override
                                public void onFail(String error) {
                                    
                                }
                            });
                        });
            }));
            menuButtons.add(new DynamicMenuButton("Change Password", () -> {
                // The dialog opens with empty defaults; retries pass back what the user typed.
                showChangePasswordDialog("", "");
            }));
            managedActivity.showBottomSheet("Update Account", menuButtons, R.drawable.def_logo);
        });
        setUpDefaultBible();
        shouldPost = true;
    }
    
    /**
     * Lists each BibleType from getBibleTypesToBeLoaded; choosing one updates the label and saves
     * that version's name as the default.
     */
    private void setUpDefaultBible() {
        TextView bibleText = root.findViewById(R.id.bible_default);
        View sel = root.findViewById(R.id.bible_sel);
        bibleText.setText(managedActivity.global.getDefaultBible().getName());
        sel.setOnClickListener(v -> {
            ArrayList<DynamicMenuButton> menuButtons = new ArrayList<>();
            for (BibleType type : BibleType.getBibleTypesToBeLoaded()) {
                menuButtons.add(new DynamicMenuButton(type.getName(), () -> {
                    bibleText.setText(type.getName());
                    managedActivity.global.saveDefaultBible(type.getName());
                }));
            }
            managedActivity.showBottomSheet("Select Bible Version", menuButtons, R.drawable.def_logo);
        });
    }
    
    /**
     * Zero-pads both parts: (7, 5) gives "07 : 05" and (14, 30) gives "14 : 30".
     */
    String formatDate(int hourOfDay, int minute) {
        String hourString = String.valueOf(hourOfDay);
        String minuteString = String.valueOf(minute);
        if (hourString.length() == 1) {
            hourString = "0" + hourString;
        }
        if (minuteString.length() == 1) {
            minuteString = "0" + minuteString;
        }
        return hourString + " : " + minuteString;
    }
    
    
    /**
     * Asks for the current, new and repeated password; every failed check reopens the dialog with
     * the typed new values, so the user can retry without losing them.
     */
    void showChangePasswordDialog(String defaultText1, String defaultText2) {
        managedActivity.showMultipleTextProviderDialog("Current Password", "New Password",
                "Re-type password", "", defaultText1, defaultText2,
                InputType.TYPE_TEXT_VARIATION_PASSWORD, InputType.TYPE_TEXT_VARIATION_PASSWORD
                , InputType.TYPE_TEXT_VARIATION_PASSWORD,
                new DoubleStringSelectionListener() {
                    @Override
                    public void onSelection(String oldPassword, String password, String verify) {
                        // The old password is compared with the locally stored login password, not
                        // checked by the server.
                        if (!oldPassword.equals(managedActivity.global.getLoginPassword())) {
                            managedActivity.toast("The password you have provided is incorrect");
                            showChangePasswordDialog(password, verify);
                        } else if (password.length() < 4) {
                            managedActivity.toast("Password should have more that 4 characters");
                            showChangePasswordDialog(password, verify);
                        } else {
                            if (!password.equals(verify)) {
                                managedActivity.toast("Passwords do not match");
                                showChangePasswordDialog(password, verify);
                            } else {
                                // Only reached when all three checks pass; the completion callback
                                // does nothing here.
                                changePassword(password, result -> {
                                
                                });
                            }
                        }
                        
                    }
                    
                    @Override
                    public void onCancel() {
                        
                    }
                });
    }
    
    /**
     * Looks the views up again from root so it can run after any re-login; the referrer label
     * comes from the current user.
     */
    void refreshView() {
        TextView name = root.findViewById(R.id.name);
        TextView phone = root.findViewById(R.id.phone);
        TextView role = root.findViewById(R.id.role);
        name.setText(managedActivity.isLoggedIn() ? managedActivity.getMyAccountSingleton().getFullName() : "Not logged in");
        phone.setText(managedActivity.isLoggedIn() ? managedActivity.getMyAccountSingleton().getPhoneNumber() : "Not logged in");
        role.setText(managedActivity.getCurrentUser().getReferrer());
        role.setOnClickListener(v -> {
            // A referrer can be entered only while none is set: numeric input, then a confirmation
            // alert, then updateReferrer; otherwise the user gets a toast.
            if (managedActivity.getCurrentUser().hasNoReferrer()) {
                managedActivity.showTextProviderDialog("Enter Referrer's ID", "", InputType.TYPE_CLASS_NUMBER, new StringSelectionListener() {
                    @Override
                    public void onSelection(String selection) {
                        managedActivity.showAlert("Referrer cannot be changed once it is set", "CONTINUE", "CANCEL",
                                new OnAlertButtonClickListener() {
                                    @Override
                                    public void onSelect() {
                                        updateReferrer(selection);
                                    }
                                    
                                    @Override
                                    public void onCancel() {
                                    
                                    }
                                });
                    }
                    
                    @Override
                    public void onCancel() {
                    
                    }
                }, "SUBMIT", "CANCEL");
            } else managedActivity.toast("Referrer cannot be changed once it is set");
        });
    }
    
    /**
     * Posts the user id and the chosen referrer id; on completion it re-logs in to reload the user
     * before redrawing and confirming, without inspecting the response.
     */
    final void updateReferrer(String refID) {
        InternetReader reader = new InternetReader(managedActivity);
        reader.setUrl("incometracker.php?updateref=true");
        reader.addParams("myid", managedActivity.getCurrentUser().getId());
        reader.addParams("refid", refID);
        reader.setShowProgress(true);
        reader.setProgressMessage("Updating referrer");
        reader.setOnInternetCompleteListener(object -> {
            managedActivity.Login(new LoginListener() {
                @Override
                public void onLoggedIn() {
                    refreshView();
                    managedActivity.toast("Referrer updated");
                }
                
                @Override
                public void onFail(String error) {
                
                }
            });
        });
        reader.setOnErrorListener(error -> {
            managedActivity.showAlert(error);
        });
        reader.start();
    }
    
    @Override
    public void refreshFragment() {
        // Skips the re-login unless Edit Profile set the flag; the flag is cleared only after a
        // successful login, so a failed attempt leaves it set.
        if (!shouldRefresh) return;
        managedActivity.Login(new LoginListener() {
            @Override
            public void onLoggedIn() {
                refreshView();
                shouldRefresh = false;
            }
            
            @Override
            public void onFail(String error) {
            }
        });
    }
    
    /**
     * Sends the user id and new password; on completion it notifies the listener, shows an alert
     * and saves the password locally, which the next old-password check compares against.
     */
    public void changePassword(String password, OnActionCompleteListener listener) {
        InternetReader reader = new InternetReader(managedActivity);
        reader.setUrl("incometracker.php?changeownerpassword=true");
        reader.addParams("userid", managedActivity.getCurrentUser().getId());
        reader.addParams("password", password);
        reader.setShowProgress(true);
        reader.setProgressMessage("Updating password");
        reader.setOnInternetCompleteListener(object -> {
            listener.onComplete(object);
            managedActivity.showAlert("Password updated");
            managedActivity.global.savePassword(password);
        });
        reader.setOnErrorListener(error -> {
            managedActivity.showAlert(error);
            
        });
        reader.start();
    }
    
    @Override
    public int getLayout() {
        return R.layout.user_profile_fragment;
    }
    
    
}
