// Stand-in for the phone number screen of PhoneNumberUI (com.phonenumberui), which is not served.
// Shows the TITLE extra, a phone number field (filled from PHONE_NUMBER) and a button labelled by
// the "action" extra; the button returns the typed number as the "data" extra.
package com.phonenumberui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PhoneNumberActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra("TITLE");
        String action = intent.getStringExtra("action");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        TextView titleView = new TextView(this);
        titleView.setText(title == null ? "Phone Number" : title);
        titleView.setTextSize(20);
        root.addView(titleView);
        EditText number = new EditText(this);
        number.setHint("Phone number");
        number.setInputType(InputType.TYPE_CLASS_PHONE);
        number.setText(intent.getStringExtra("PHONE_NUMBER"));
        root.addView(number);
        Button button = new Button(this);
        button.setText(action == null ? "OK" : action);
        button.setOnClickListener(v -> {
            String value = number.getText().toString().trim();
            if (value.isEmpty()) {
                number.setError("Enter a phone number");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("data", value));
            finish();
        });
        root.addView(button);
        setContentView(root);
        setTitle(titleView.getText());
    }
}
