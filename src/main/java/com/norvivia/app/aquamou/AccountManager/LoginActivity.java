/*
 * Runs the login screen, which offers three ways in: phone number and password, Google sign-in,
 * and password reset. Google sign-in registers the Google account on the server, logs in, makes
 * sure the account has a phone number, and may copy the Google profile photo before opening the
 * dashboard. Results from the Google chooser and the phone-number screen both come back through
 * onActivityResult and are told apart by request code. The account field carries the Google
 * profile from gotoProfile to the photo upload, so it stays null after a password login and no
 * photo is uploaded then.
 */
package com.norvivia.app.aquamou.AccountManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.easyandroidanimations.library.FadeInAnimation;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Events.LoginEventListener;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.LoginListener;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.StringRequestSuccessFailListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;
import com.phonenumberui.PhoneNumberActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class LoginActivity extends ManagedActivity
        implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request codes that onActivityResult uses to tell the Google sign-in result from the
     * phone-number result; the two must stay different.
     */
    private static final int RC_SIGN_IN =1 ,GET_PHONE_NUMBER=1111;
    private GoogleApiClient googleApiClient;
    /**
     * Set only by gotoProfile and read later by uploadGmailImageIfNecessary.
     */
    GoogleSignInAccount account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("LOGIN TO "+getString(R.string.app_name));
        TextView register=findViewById(R.id.register);
        findViewById(R.id.email).setOnClickListener(view -> {
            findViewById(R.id.mtd).setVisibility(View.VISIBLE);
            FadeInAnimation animation=new FadeInAnimation(findViewById(R.id.mtd));
            animation.animate();
        });



        findViewById(R.id.textView34).setOnClickListener(view -> startPasswordReset());
        register.setOnClickListener(v -> {
            startActivity(SignUpActivity.class, REGISTERCODE);
            finish();
        });

        if(Build.VERSION.SDK_INT>=21){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        TextView phone=findViewById(R.id.phone);
        TextView password = findViewById(R.id.password);
        Button login = findViewById(R.id.login);
        // Prefills the phone field from the stored record, or leaves it empty when there is none.
        phone.setText(global.readrec("phone", ""));

        login.setOnClickListener(v -> {
            // A click with either field empty does nothing and shows no message.
            if (password.getText().toString().length() > 0&&phone.getText().toString().length()>0) {
                Login(phone.getText().toString(), password.getText().toString().trim(), new LoginListener() {
                    @Override
                    public void onLoggedIn() {
                        toast("Login successful");
                        finish();
                        // finish() runs first; HomeActivity is started only when this activity is
                        // the task root, otherwise finishing it returns to the screen below.
                        if(isTaskRoot()) {
                            // Posted as sticky so that subscribers that register after this point
                            // still receive the login event.
                            EventBus.getDefault().postSticky(new LoginEventListener());
                            startActivity(HomeActivity.class);
                        }
                    }
                    @Override
                    public void onFail(String message) {showAlert(message);}
                },true);
            }
        });
        setUpGmailSignIn();
    }
    private void setUpGmailSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();


        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends connection failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        (findViewById(R.id.gmail)).setOnClickListener(v -> startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), RC_SIGN_IN));

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        toast("Could not connect to gmail");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two checks are independent; each request code is handled by exactly one branch.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
        if(requestCode==GET_PHONE_NUMBER){
            // If data is null, the exception sends the user back through verifyPhoneNumber, which
            // reopens the phone screen while the account still has no number.
            try {
                String str = data.getStringExtra("data");
                updatePhoneNumber(str);
            }
            catch (Exception e){
                verifyPhoneNumber();
            }
        }

    }

    /**
     * Posts the user id and number. An "OK" reply (any case) logs in again and then enters the
     * app. Any other reply text is shown, and pressing OK restarts phone verification. A network
     * error only shows a toast.
     */
    private void updatePhoneNumber(String number) {
        InternetReader internetReader=new InternetReader(this);
        internetReader.setUrl("schoolfunctions.php?updatephone=true");
        internetReader.addParams("user_id",getMyAccountSingleton().getId());
        internetReader.addParams("phone",number);
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Updating phone number");
        internetReader.setOnInternetCompleteListener(object -> {
            if(object.equalsIgnoreCase("OK")){
                Login(new LoginListener() {
                    @Override
                    public void onLoggedIn() {
                        startMainApp();
                    }
                    @Override
                    public void onFail(String message) {
                        showAlert(message);
                    }
                },true);
            }
            else{
                showAlert(object, new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {
                        verifyPhoneNumber();
                    }
                    @Override
                    public void onCancel() {
                    }
                },"OK");
            }
        });
        internetReader.setOnErrorListener(error -> {
            toast("Could not connect");
        });
        internetReader.start();
    }

    /**
     * On success the profile chain starts before the Google session is signed out; the sign-out
     * callback ignores its status. A failed result only shows an alert.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            gotoProfile(result);
            try {
                // Signing out of the Google client clears the selected account, so the next tap on
                // the Gmail button shows the chooser again.
                Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(status -> status.isSuccess());
            }
            catch (Exception e){
                showAlert("App not connected to gmail");
            }
        } else {
            showAlert("Could not connect to gmail ");
        }
    }

    /**
     * Chain: register the Google name and email on the server, then log in with that email, then
     * verifyPhoneNumber, which either enters the app or asks for a phone number. Registration and
     * login use the same fixed password literal, so the two must stay equal.
     */
    private void gotoProfile(GoogleSignInResult result) {
        account = result.getSignInAccount();
        new ActionUtil(this).registerNewAccount(getCurrentUser(), account.getGivenName(), account.getFamilyName(), account.getEmail(), "", "1234", true, o -> {
            Login(account.getEmail(), "1234", new LoginListener() {
                @Override
                public void onLoggedIn() {
                    verifyPhoneNumber();
                }

                @Override
                public void onFail(String message) {
                    showalert(message);
                }
            },true);
        },true);
    }

    /**
     * A non-empty phone number on the account singleton goes straight to startMainApp. Otherwise
     * PhoneNumberActivity is opened for a result, and its "data" extra comes back under
     * GET_PHONE_NUMBER.
     */
    final  void verifyPhoneNumber(){
        if(getMyAccountSingleton().getPhoneNumber().length()>0){
            startMainApp();
        }
        else{
            Intent intent=new Intent(this,PhoneNumberActivity.class);
            intent.putExtra("TITLE","Account Setup");
            intent.putExtra("getresult",true);
            intent.putExtra("action","Update Phone Number");
            intent.putExtra("PHONE_NUMBER","");
            startActivityForResult(intent,GET_PHONE_NUMBER);
        }
    }

    /**
     * The activity finishes only after the photo step reports completion, so a photo upload cannot
     * outlive the screen that started it.
     */
    final  void startMainApp(){
        uploadGmailImageIfNecessary(new OnActionCompleteListener(){
            @Override
            public void onComplete(Object object) {
                toast("Login successful");
                finish();
                if(isTaskRoot()) {
                    startActivity(HomeActivity.class);
                }
            }
        });
    }

    /**
     * Uploads the Google profile photo only when there is a Google account, its photo URL is
     * non-null and non-empty, and the user has no image yet. Every other case calls
     * listener.onComplete at once. The download, save and upload run in sequence through
     * callbacks. A failed upload still completes. A failed re-login after a successful upload
     * shows an alert and does not call the listener, so the screen stays open.
     */
    private void uploadGmailImageIfNecessary(OnActionCompleteListener listener) {
        if(account!=null){
            if(account.getPhotoUrl()!=null){
                if(getMyAccountSingleton().hasNoImage()) {
                    Log.d("adfasdfasfdasdf","about to upload profile pciture>>>"+account.getPhotoUrl());
                    if (account.getPhotoUrl().toString().length() > 0) {
                        Global.downloadImage(account.getPhotoUrl().toString(), this, new OnActionCompleteListener() {
                            @Override
                            public void onComplete(Object object) {
                                Bitmap bitmap = (Bitmap) object;
                                // The file goes in the app's private files directory and is named
                                // by the current time in milliseconds, for example
                                // 1700000000000.jpg.
                                File file = new File(LoginActivity.this.getFilesDir(), System.currentTimeMillis() + ".jpg");
                                Log.d("adfasdfasfdasdf","saved picture to>>>"+file.getAbsolutePath());

                                Global.saveBitmap(LoginActivity.this, bitmap, object1 -> new ActionUtil(LoginActivity.this).uploadProfilePicture(getMyAccountSingleton(), file.getAbsolutePath(), new StringRequestSuccessFailListener() {
                                    @Override
                                    public void onSuccess(String object) {
                                        // Logs in again after a successful upload before the
                                        // listener is told to continue.
                                        Login(new LoginListener() {
                                            @Override
                                            public void onLoggedIn() {
                                                Log.d("adfasdfasfdasdf","slogined in afterwards to>>>"+file.getAbsolutePath());
                                                listener.onComplete("");
                                            }

                                            @Override
                                            public void onFail(String message) {
                                                showAlert(message);
                                            }
                                        },true);


                                    }

                                    @Override
                                    public void onFail(String message) {
                                        listener.onComplete("");
                                    }


                                },true), file);
                            }
                        }, false);
                    }
                    else{
                        listener.onComplete("");
                    }
                }
                else{
                    listener.onComplete("");
                }
            }
            else{
                listener.onComplete("");
            }
        }
        else{
            listener.onComplete("");
        }
    }

    /**
     * Despite its name, this opens sign-up, the same as the register link.
     */
    public void onLoginClick(View v) {
        showSignUp();

    }
    void showSignUp(){
        startActivity(SignUpActivity.class, REGISTERCODE);
        // Called after startActivity so that the new screen slides in from the right while this
        // one stays put.
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
        finish();

    }






    @Override
    public void startPasswordReset(){
        showAlert("Do you have a password reset code already?", new OnAlertButtonClickListener() {
            @Override
            public void onSelect() {
                Intent intent=new Intent(LoginActivity.this,PasswordResetActivity.class);
                intent.putExtra("email","");
                startActivity(intent);
                finish();
            }

            @Override
            public void onCancel() {
                showTextProviderDialog("Enter your phone number or email address", "", 1, new StringSelectionListener() {
                    @Override
                    public void onSelection(String selection) {
                        // The alert shows the destination that resetPassword got from the server,
                        // while the next screen is prefilled with the user's own input.
                        resetPassword(selection, object -> showAlert("Password reset code has been sent to "+object+". Please enter it in the next page", new OnAlertButtonClickListener() {
                            @Override
                            public void onSelect() {
                                Intent intent=new Intent(LoginActivity.this,PasswordResetActivity.class);
                                intent.putExtra("email",selection);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        },"OK"));

                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        },"Yes","No");
    }


    @Override
    public void resetPassword(String email, OnActionCompleteListener listener){
        InternetReader internetReader=new InternetReader(this);
        internetReader.setUrl("schoolfunctions.php?resetpassword=true");
        internetReader.addParams("id",email);
        internetReader.addParams("getmail","true");
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Sending password reset code to registered email address");
        internetReader.setOnInternetCompleteListener(object -> {
            if(object.contains("OK")){
                String[] data = Global.split(object,"|");
                listener.onComplete(data[1]);
            }
            else{
                showalert(object);
            }
        });
        internetReader.setOnErrorListener(this::showalert);
        internetReader.start();
    }

}
