/*
 * Lets the user set a new password using a reset code sent to their email address or phone number.
 * The form can be prefilled from the "email" extra, can resend a code through the inherited
 * resetPassword, and checks its fields before posting the code and the new password. After a
 * successful reset the user confirms an alert and is logged in with the new password, then taken
 * to HomeActivity.
 */
package com.norvivia.app.aquamou.AccountManager;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.LoginListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

public class PasswordResetActivity extends ManagedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset);
        setTitle("Reset Password");
        Button update =findViewById(R.id.update);
        TextView email =findViewById(R.id.email);
        TextView code=findViewById(R.id.code);
        TextView pass1=findViewById(R.id.pass1);
        TextView pass2=findViewById(R.id.pass2);


        TextView resend=findViewById(R.id.resend);


        resend.setOnClickListener(view -> {
            // Only checks that the field is non-empty; the text is not checked as an email format.
            if(email.getText().length()<1){
                toast("Please enter a valid email address");
                return;
            }
            // Uses the base-class resetPassword; the server's reply value is ignored here and a
            // fixed message is shown instead.
            resetPassword(email.getText().toString(), object -> showAlert("Password reset code has been sent to your email address. Please enter it in the space above", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {

                }

                @Override
                public void onCancel() {

                }
            },"OK"));





        });


        // LoginActivity passes either an empty string or the text the user typed; when the extra
        // is absent, the field keeps its layout default.
        String e=getIntent().getStringExtra("email");
        if(e!=null){
            email.setText(e);
        }


        // The checks run in order and stop at the first failure: identifier, code, non-empty
        // password, and then an exact match of the two password fields.
        update.setOnClickListener(view -> {
            if(email.getText().toString().length()<1){
                toast("Please verify the email address or phone number you provided");
                return;
            }
            if(code.getText().length()<1){
                toast("Please enter the code that was sent to your email");
                return;
            }
            if(pass1.getText().length()<1){
                toast("Please enter a valid password");
                return;
            }
            if(!pass2.getText().toString().equals(pass1.getText().toString())){
                toast("Passwords do not match");
                pass2.requestFocus();
                return;
            }
            updatePassword(email.getText().toString(),code.getText().toString(),pass1.getText().toString());

        });


    }

    /**
     * Only a reply equal to "OK" (any case) counts as success. Any other reply or a network error
     * is shown as an alert, and the form stays open for another try.
     */
    private void updatePassword(final String email, String code, final String pass) {
        InternetReader internetReader=new InternetReader(this);
        internetReader.setUrl("schoolfunctions.php?effectresetpassword=true");
        internetReader.addParams("password",pass);
        internetReader.addParams("code",code);
        internetReader.addParams("email",email);
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Updating password");
        internetReader.setOnInternetCompleteListener(object -> {
            if(object.equalsIgnoreCase("OK")){
                showAlert("Your password has been reset. Thank you for choosing "+getString(R.string.app_name), new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {
                        // Logs in with the same identifier and the new password that were just
                        // sent, so a successful reset needs no further typing.
                        Login(email, pass, new LoginListener() {
                            @Override
                            public void onLoggedIn() {
                                toast("Login Successful");
                                // Unlike LoginActivity, this starts HomeActivity without checking
                                // whether the activity is the task root.
                                finish();
                                startActivity(HomeActivity.class);
                            }
                            @Override
                            public void onFail(String message) {
                                showalert(message);
                            }
                        },true);
                    }

                    @Override
                    public void onCancel() {

                    }
                },"LOGIN");
            }
            else{
                showalert(object);
            }

        });
        internetReader.setOnErrorListener(this::showalert);
        internetReader.start();
    }





}
