package com.norvivia.app.aquamou.Timeline.Groups.SetUp;

import android.content.Intent;
import android.os.Bundle;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Groups.NewChannelCreator.NewChannelCreator;

/**
 * Introduces channels and the steps of setting one up, then opens the channel form after login.
 * The form takes this screen's place, so its result goes to whoever started this one.
 */
public class IntroActivity extends ManagedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        setTitle("New Channel");
        findViewById(R.id.button).setOnClickListener(v -> ProcessAfterLoginOrCreateAccount(access -> {
            Intent intent = new Intent(this, NewChannelCreator.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        }));
    }
}
