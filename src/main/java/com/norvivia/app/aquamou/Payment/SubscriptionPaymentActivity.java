/*
 * Takes payment of an amount passed in by the caller, either by card through the Paystack SDK or
 * offline by bank transfer with a screenshot sent over WhatsApp. On the card path, the recharge
 * button first fetches a reference code from the server and then opens a card dialog. Submitting
 * the dialog validates the input, charges the card, and on success posts the order details to the
 * server. On the offline path, the user must enter an address, then pick an image, which
 * onPickedSuccessfully sends to WhatsApp with a prefilled message. The card fields are kept
 * between dialog openings so that a rejected entry reopens the dialog already filled in.
 */
package com.norvivia.app.aquamou.Payment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import co.paystack.android.Paystack;
import co.paystack.android.PaystackSdk;
import co.paystack.android.Transaction;
import co.paystack.android.model.Card;
import co.paystack.android.model.Charge;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

import java.io.File;
import java.util.ArrayList;

import net.yazeed44.imagepicker.model.ImageEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionPaymentActivity extends ManagedActivity {


    ProgressDialog pd;
    /**
     * The card fields hold the last values the user submitted, so showPaymentDialog can refill the
     * form after a validation failure reopens it. amount is the raw "total" extra string and email
     * starts as the current user's email.
     */
    String amount = "", cardNumber = "", cvv = "", expiryYear = "", expiryMonth = "", email = "";
    /**
     * Set from the server response before the card dialog is first shown. It is used both as the
     * Paystack charge reference and as the reference posted to the server.
     */
    String transactionReference;
    AlertDialog textProviderDialog;
    /**
     * Read in three places: when the message button is clicked, in the WhatsApp text, and in
     * postTransaction.
     */
    EditText address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_payment);

        TextView subscriptionid = (TextView) findViewById(R.id.shopid);
        TextView monthamount = (TextView) findViewById(R.id.amount);
        address = (EditText) findViewById(R.id.address) ;


        // Kept as a string here. It is converted with Global.getIntegerValue only when the Pay Now
        // button is pressed.
        amount = getIntent().getStringExtra("total");
        monthamount.setText(Global.formatCurrency(amount));
        subscriptionid.setText(getCurrentUser().getId());

        pd = new ProgressDialog(this);
        Button showdialogbutton = (Button) findViewById(R.id.recharge);
        email = getCurrentUser().getEmail();

        TextView step1 = (TextView)findViewById(R.id.step1);
        TextView step2 = (TextView)findViewById(R.id.step2);
        TextView step3 = (TextView)findViewById(R.id.step3);
        // Both the wallet and offline panels are shown unless the caller passes false for their
        // extras.
        findViewById(R.id.wallet_card).setVisibility(getIntent().getBooleanExtra("show_wallet",true) ?View.VISIBLE:View.GONE);
        findViewById(R.id.offline_steps).setVisibility(getIntent().getBooleanExtra("show_offline_steps",true) ?View.VISIBLE:View.GONE);
        step1.setText("Step 1: Make the payment of " + Global.formatCurrency(amount) + " as selected to the account below \n\n"+getAccount());
        step2.setText("Step 2: Take a picture or screenshot of the teller or transfer alert");
        step3.setText("Step 3: Click the button below to attach the screenshot and send a WhatsApp message to our customer care");

        Button sendmessage = findViewById(R.id.message);

        sendmessage.setOnClickListener(view -> {

            // An empty address stops the offline flow before the image picker opens.
            if(address.getText().toString().length() < 1){
                toast("Please add a delivery address");
                return;
            }

            showAlert("Select the screenshot of the teller or transfer alert on the next screen", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    // The callback given here does nothing with its arguments.
                    openMyCamera(false,(f,b,c)->{});
                }

                @Override
                public void onCancel() {

                }
            }, "OK");

        });

        //click the button to display dialog
        showdialogbutton.setOnClickListener(view -> {
            // Each click fetches a new reference. A dialog reopened after a validation failure
            // keeps the reference fetched by the last click.
            generatedTransactionReferenceCode(s -> {
                // The server's response text is used unchanged as the reference.
                transactionReference = (String) s;
                showPaymentDialog();

            });



        });

    }

    /**
     * Parses the "account" extra as a JSON array of objects and joins each object's "account"
     * string with a trailing newline. For example, [{"account":"A"},{"account":"B"}] gives
     * "A\nB\n". Any exception, such as a missing extra or bad JSON, is swallowed, and whatever was
     * built before it is returned, possibly "".
     */
    private String getAccount(){
        String account = "";

        try {
            JSONArray accountJson = new JSONArray(getIntent().getStringExtra("account"));
            for(int i=0; i<accountJson.length(); i++){
                JSONObject accObject = accountJson.getJSONObject(i);
                account += accObject.getString("account") +"\n";
            }
        }catch (Exception ex){

        }

        return account;
    }

    @Override
    public void onPickedSuccessfully(ArrayList<ImageEntry> arrayList) {
        // Only a pick of exactly one image continues. Any other count does nothing.
        if(arrayList.size()==1){
            showAlert("Send the auto-generated message to the WhatsApp account that will show on the next screen", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    File imageFile = new File(arrayList.get(0).path);
                    // The message carries the formatted amount, the app name, the user ID and the
                    // typed address, so the payment can be matched by hand.
                    sendWhatsAppImageMessage(imageFile,"I just made a payment of "+ Global.formatCurrency(amount)+" for "+getString(R.string.app_name)+". My ID is "+getCurrentUser().getId()+", and my address is "+address.getText().toString());
                }

                @Override
                public void onCancel() {

                }
            }, "OK");
        }
    }

    /**
     * Builds a send intent aimed at the WhatsApp package. It carries the image as a file URI
     * stream typed image/jpeg, plus the text. The recipient jid is the business line with
     * separators stripped, followed by the WhatsApp user domain.
     */
    public void sendWhatsAppImageMessage(File imageFile, String text) {
        Uri uri = Uri.fromFile(imageFile);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage("com.whatsapp");
        try {
            // If building the jid throws, a toast is shown but the intent is still sent, without a
            // jid.
            intent.putExtra("jid", PhoneNumberUtils.stripSeparators(Global.businessLine) + "@s.whatsapp.net");
        }catch (Exception ex){
            toast("WhatsApp is not Installed");
        }
        intent.putExtra(Intent.EXTRA_TEXT,text);
        intent.putExtra(Intent.EXTRA_STREAM,uri);
        intent.setType("image/jpeg");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The image is handed over by its file:// path, which the default VM policy forbids.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // ActivityNotFoundException is thrown when no activity in the WhatsApp package accepts the
        // intent.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            toast("Whatsapp is not installed.");
        }

    }


    /**
     * Stores the entries before any check, so every early return that calls showPaymentDialog
     * reopens the form with them filled in.
     */
    private void makePaymentFromCard(String cardNumber, String cvv, String expiryYear, String expiryMonth, String email, int amount) {

        this.cardNumber = cardNumber;
        this.cvv = cvv;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.email = email;

        // These checks look only at length. For example, month "7" is rejected and must be typed
        // "07", and year "27" is rejected while "2027" passes.
        if (cardNumber.length() < 10) {
            toast("Card Numbers seems invalid");
            //show dialog again
            showPaymentDialog();
            return;
        }
        if (cvv.length() < 3) {
            toast("CVC number should be 3 digits");
            //show dialog again
            showPaymentDialog();
            return;

        }
        if (expiryMonth.length() < 2) {
            toast("Expiry month is invalid");
            //show dialog again
            showPaymentDialog();
            return;

        }
        if (expiryYear.length() < 4) {
            toast("Expiry year is invalid");
            //show dialog again
            showPaymentDialog();
            return;

        }


        //create a Card instance
        int month = Integer.parseInt(expiryMonth);
        int year = Integer.parseInt(expiryYear);

        Card card = new Card.Builder(cardNumber, month, year, cvv).build();


        // isValid is checked first as an overall gate. The finer checks below then choose a
        // specific message for the failing part.
        if (card.isValid()) {

            if (!card.validCVC()) {
                toast("The CVC is not valid");
                //show dialog again
                showPaymentDialog();

                return;
            }

            if (!card.validExpiryDate()) {
                toast("The expiration date is not valid");
                //show dialog again
                showPaymentDialog();
                return;
            }


            if (!card.validNumber()) {
                toast("The card number is not valid");
                //show dialog again
                showPaymentDialog();
                return;
            }

            //make the charge

            Charge charge = new Charge();
            charge.setCard(card);
            // Paystack takes amounts in the smallest currency unit, so an amount of 2500 is sent
            // as 250000.
            charge.setAmount(amount * 100);
            //check data
            if (!Global.isValidEmailAddress(email)) {
                toast("Email is invalid");
                //show dialog again
                showPaymentDialog();
                return;
            }
            charge.setEmail(email);

            Log.d("xxxxx", (transactionReference));

            // This reference comes from generatedTransactionReferenceCode, which the recharge
            // button always runs before the dialog appears.
            charge.setReference(transactionReference);
            try {
                charge.putCustomField("Charged From", "Android Device - " + getCurrentUser().getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pd.setMessage("Processing payment");
            pd.show();

            PaystackSdk.chargeCard(SubscriptionPaymentActivity.this, charge, new Paystack.TransactionCallback() {

                @Override
                public void onSuccess(Transaction transaction) {
                    pd.dismiss();
                    // The reference is saved as "pendingtransaction" before the server is told of
                    // the payment.
                    global.saverec("pendingtransaction", transactionReference);
                    // The server receives the integer amount, not the ×100 value sent to Paystack.
                    postTransaction(amount, transactionReference);

                }

                @Override
                public void beforeValidate(Transaction transaction) {

                }

                @Override
                public void onError(Throwable error, Transaction transaction) {
                    // Both branches below show the same error message.
                    pd.hide();
                    if (transaction.getReference() != null) {
                        showalert(error.getMessage());
                    } else {
                        showalert(error.getMessage());
                    }

                }

            });
        } else {

            toast("The card is not valid");
            //show dialog again
            showPaymentDialog();
        }


    }

    /**
     * Posts the order to the server: user ID, description, product ID and units from the intent
     * extras, plus the reference, address and amount. A case-insensitive "OK" reply leads to an
     * alert whose button sets RESULT_OK and finishes the activity. Any other reply text is shown
     * as an alert.
     */
    void postTransaction(final int amount, final String transactionReference) {
        InternetReader reader = new InternetReader(this);
        reader.setUrl("incometracker.php?approvetransaction=true");
        reader.addParams("userid",getCurrentUser().getId());
        reader.addParams("description",getIntent().getStringExtra("description"));
        reader.addParams("productid",getIntent().getStringExtra("productid"));
        reader.addParams("units",getIntent().getStringExtra("units"));
        reader.addParams("reference",transactionReference);
        reader.addParams("address",address.getText().toString());
        reader.addParams("amount",String.valueOf(amount));
        reader.setShowProgress(true);
        reader.setProgressMessage("Processing payment");
        reader.setOnInternetCompleteListener(s -> {
            if(s.equalsIgnoreCase("OK")){
                showAlert("Your order has been received and is currently being processed. You can track it on the next page", new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                }, "AWESOME!");

            }else{
                showAlert(s);
            }
        });
        // Retry calls this method again with the same arguments, so the same reference is posted
        // again.
        reader.setOnErrorListener(s -> showAlert("Could not connect.", new OnAlertButtonClickListener() {
            @Override
            public void onSelect() {
                postTransaction(amount,transactionReference);
            }

            @Override
            public void onCancel() {

            }
        }, "Retry"));
        reader.start();
    }

    /**
     * Asks the server for a reference code for the current user and passes the raw reply to the
     * listener. On a connection error, Retry calls this method again. Cancel does nothing, so the
     * payment dialog is not shown.
     */
    void generatedTransactionReferenceCode( OnActionCompleteListener onActionCompleteListener){
        InternetReader reader = new InternetReader(this);
        reader.setUrl("functions.php?getrefcode=true");
        reader.addParams("userid",getCurrentUser().getId());
        reader.setShowProgress(true);
        reader.setProgressMessage("Setting up transaction");
        reader.setOnInternetCompleteListener(s -> onActionCompleteListener.onComplete(s));
        reader.setOnErrorListener(s -> showAlert("Could not connect.", new OnAlertButtonClickListener() {
            @Override
            public void onSelect() {
                generatedTransactionReferenceCode(onActionCompleteListener);
            }

            @Override
            public void onCancel() {

            }
        }, "Retry","Cancel"));
        reader.start();
    }



    /**
     * Inflates a new form on each call and fills it from the fields saved by makePaymentFromCard.
     * On the first call these are empty, except email, which holds the user's address.
     */
    public void showPaymentDialog() {

        //get layout
        View dialogView = LayoutInflater.from(this).inflate(R.layout.payment_layout, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        TextView cardnumber = (TextView) dialogView.findViewById(R.id.cardnumber);
        TextView cvv = (TextView) dialogView.findViewById(R.id.cvv);
        TextView expiryMonth = (TextView) dialogView.findViewById(R.id.expmonth);
        TextView expiryYear = (TextView) dialogView.findViewById(R.id.expyear);
        TextView email = (TextView) dialogView.findViewById(R.id.email);
        email.setText(this.email);
        expiryMonth.setText(this.expiryMonth);
        expiryYear.setText(this.expiryYear);
        cvv.setText(this.cvv);
        cardnumber.setText(this.cardNumber);


        dialogBuilder.setView(dialogView);
        // The amount string is converted to an integer each time Pay Now is pressed.
        dialogBuilder.setPositiveButton("Pay Now", (dialog, whichButton) -> makePaymentFromCard(cardnumber.getText().toString(), cvv.getText().toString(), expiryYear.getText().toString(), expiryMonth.getText().toString(), email.getText().toString(), Global.getIntegerValue(amount)))
                .setNegativeButton("Cancel", (dialog, which) -> {


                });

        textProviderDialog = dialogBuilder.create();
        // The dialog is made non-cancelable after showing, so only its two buttons close it. Any
        // exception from showing is swallowed.
        try {
            textProviderDialog.show();
            textProviderDialog.setCanceledOnTouchOutside(false);
            textProviderDialog.setCancelable(false);
        }catch (Exception ex){

        }

        // Opened after the dialog is shown, so typing can start at once.
        openKeyboard();

    }
}
