/*
 * Shows a form that creates an account or, in edit mode, updates an existing profile on the
 * server. onCreate reads the intent flags "edit", "student" and "agent", which set the title, hide
 * the login link and choose the server endpoint. The submit button runs isEntriesVerified and then
 * register. A new self-registration logs in through updateProfile with the entered phone and
 * password, a student or agent registration just finishes, and an update returns RESULT_OK. In
 * edit mode currentUser is replaced by the passed-in user, and getCurrentUser is overridden to
 * return it, so the ids that register sends come from that object.
 */
package com.norvivia.app.aquamou.AccountManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.Events.LoginEventListener;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.LoginListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.User;

import org.greenrobot.eventbus.EventBus;

public class SignUpActivity extends ManagedActivity {
    
    /**
     * Form inputs bound in onCreate; pass1 and pass2 are hidden by loadActivity in edit mode, so
     * register then sends whatever they hold.
     */
    EditText firstname, lastname, email, phonenum, pass1, pass2;
    public Button submit;
    /**
     * isEdit selects the update path; isAgent and isStudent mark an account created for someone
     * else, which adds role and referral params and finishes instead of logging in.
     */
    public boolean isEdit = false, isAgent = false, isStudent = false;
    /**
     * Starts as an empty User; in edit mode it is replaced by the user parsed from the "data"
     * extra, and getCurrentUser returns this field instead of the inherited one.
     */
    User currentUser = new User();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setTitle("Register New Account");
        setContentView(R.layout.activity_sign_up);
        firstname = findViewById(R.id.firstname);
        lastname = findViewById(R.id.lastname);
        email = findViewById(R.id.email);
        phonenum = findViewById(R.id.phone);
        pass1 = findViewById(R.id.pass1);
        pass2 = findViewById(R.id.pass2);
        submit = findViewById(R.id.register);
        // "edit" is read as a String extra and converted by Global.toBoolean, so callers must pass
        // text such as "true" rather than a boolean extra.
        isEdit = Global.toBoolean(getIntent().getStringExtra("edit"));
        
        isStudent = getIntent().getBooleanExtra("student", false);
        isAgent = getIntent().getBooleanExtra("agent", false);
        // Both flags hide the login link; if both are set, the agent title wins because it is
        // applied last.
        if (isStudent) {
            setTitle("New Student");
            findViewById(R.id.login).setVisibility(View.GONE);
        }
        if (isAgent) {
            setTitle("New Agent");
            findViewById(R.id.login).setVisibility(View.GONE);
        }
        
        // Must run after the views are bound, because loadActivity writes into them.
        if (isEdit) {
            submit.setText("UPDATE PROFILE");
            currentUser = new User().fromJSONObject(getIntent().getStringExtra("data"));
            loadActivity();
        }
        
        // Validation always runs first; register(true) posts to the create endpoint and
        // register(false) to the edit endpoint.
        submit.setOnClickListener(v -> {
            if (isEntriesVerified()) {
               if(!isEdit) register(true);
               else register(false);
            }
        });
        
        findViewById(R.id.login).setOnClickListener(v -> {
            startActivity(LoginActivity.class, REGISTERCODE);
        });
    }
    
    /**
     * Checks run in order and stop at the first failure with a message; the phone must be exactly
     * 11 characters, so a 10- or 12-character entry is rejected, and password checks are skipped
     * in edit mode where those fields are hidden.
     */
    boolean isEntriesVerified() {
        if (firstname.getText().toString().length() < 1) {
            toast("Kindly enter your first name");
            return false;
        }
        
        if (lastname.getText().toString().length() < 1) {
            toast("Kindly enter your last number");
            return false;
        }
        
        if (email.getText().toString().length() < 1) {
            toast("Kindly enter your email");
            return false;
        }
        
        if (phonenum.getText().toString().length() != 11) {
            showAlert("Kindly enter a valid phone number. Phone number should be 11 digits " +
                    "without '+234'");
            return false;
        }
        if (!isEdit) {
            if (pass1.getText().toString().length() < 1) {
                toast("Kindly enter a password");
                return false;
            }
            
            if (!pass1.getText().toString().equals(pass2.getText().toString())) {
                toast("The passwords provided don't match");
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Student or agent registrations close the screen after OK; otherwise OK triggers
     * updateProfile, which logs in with the new credentials.
     */
    public void onRegistrationSuccessful() {
        if (isAgent || isStudent)
            showAlert("Registration complete.", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                   finish();
                }
    
                @Override
                public void onCancel() {
        
                }
            }, "OK", null);
            else showAlert("Registration complete. Please wait while we log you in.",new OnAlertButtonClickListener() {
            @Override
            public void onSelect() {
                updateProfile();
            }
            
            @Override
            public void onCancel() {
            
            }
        },"OK",null);
       
    }
    
    /**
     * The flag chooses the endpoint and progress message; success is judged by the response text
     * containing "OK", and any other response is shown to the user as is.
     */
    void register(boolean isNewStudent) {
        InternetReader reader = new InternetReader(this);
        reader.addParams("myid", getCurrentUser().getId());
        reader.addParams("firstname", firstname.getText().toString());
        reader.addParams("lastname", lastname.getText().toString());
        reader.addParams("email", email.getText().toString().trim());
        reader.addParams("phone", phonenum.getText().toString());
        reader.addParams("password", pass1.getText().toString().trim());
        if (isStudent) {
            reader.addParams("role", "STUDENT");
            // referral uses super.getCurrentUser(), the inherited signed-in user, not the local
            // currentUser field that "myid" comes from.
            reader.addParams("referral", super.getCurrentUser().getId());
        }
        if (isAgent) {
            reader.addParams("role", "AGENT");
            reader.addParams("referral", super.getCurrentUser().getId());
        }
        reader.addParams("token", global.getSessionToken());
        // Updates identify the record by the id of the user passed in through the "data" extra.
        if(!isNewStudent) reader.addParams("id", getCurrentUser().getId());
        reader.setFullUrl("https://app-backend.example/functions/mycampus/" + getServerUrl(isNewStudent));
        reader.setOnInternetCompleteListener(response -> {
            if (response.contains("OK")) {
                if(isNewStudent) onRegistrationSuccessful();
                else
                showAlert("Account update was successful", new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
    
                    @Override
                    public void onCancel() {
    
                    }
                }, "Close");
    
            } else
                showalert(response);
        });
        // The progress indicator shows from start until the response or error callback.
        reader.setProgressMessage(getProgressMessage(isNewStudent));
        reader.setShowProgress(true);
        reader.setOnErrorListener(error -> {
            showalert("Could not connect.");
        });
        reader.start();
    }
    
    /**
     * Logs in with the phone and trimmed password just registered; on success it posts a sticky
     * LoginEventListener so subscribers that register later still receive it, and opens
     * HomeActivity when this is the task's only activity, so the app still has a screen after this
     * one finishes.
     */
    public void updateProfile() {
        Login(phonenum.getText().toString(), pass1.getText().toString().trim(), new LoginListener() {
            @Override
            public void onLoggedIn() {
                setResult(RESULT_OK);
                finish();
                EventBus.getDefault().postSticky(new LoginEventListener());
                if (isTaskRoot()) {
                    startActivity(HomeActivity.class);
                }
            }
            
            @Override
            public void onFail(String error) {
                showalert(error);
            }
        }, true);
    }
    
    /**
     * Always false.
     */
    public boolean isRoleShown() {
        return false;
    }
    
    @Override
    public User getCurrentUser() {
        return currentUser;
    }
    
    /**
     * Copies the user's values into the form, hides the password fields and disables the phone
     * field, so the phone number cannot be changed in edit mode.
     */
    void loadActivity() {
        firstname.setText(getCurrentUser().getFirstname());
        lastname.setText(getCurrentUser().getLastname());
        email.setText(getCurrentUser().getEmail());
        phonenum.setText(getCurrentUser().getPhoneNumber());
        pass1.setVisibility(View.GONE);
        pass2.setVisibility(View.GONE);
        phonenum.setEnabled(false);
    }
    
    
    public void onLoginClick(View view) {
        showLogin();
    }
    
    /**
     * Unlike the login listener in onCreate, this finishes the sign-up screen after opening login,
     * with a slide-in animation.
     */
    private void showLogin() {
        startActivity(LoginActivity.class, REGISTERCODE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
        finish();
    }
    /**
     * Chooses the text shown while the request is in progress.
     */
    public String getProgressMessage(boolean isNewStudent) {
        if(isNewStudent) return "Please wait while we create your account"; else
        return "Please wait while we update your accounts";
    }
    /**
     * Appended to the backend functions URL in register; the flag picks the create or edit query.
     */
    public String getServerUrl(boolean isNewStudent) {
        if(isNewStudent) return "schoolfunctions.php?newstudent=true";  else
        return "schoolfunctions.php?editstudent=true";
    }
}
