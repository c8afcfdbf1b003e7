package com.norvivia.app.aquamou.Timeline.OnlineRadio;

import android.os.Bundle;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;

/**
 * Shown once, the first time a live screen opens: explains the live screen. Closing it records
 * that the intro was seen, so BaseActivity does not open it again.
 */
public class RadioIntroActivity extends ManagedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_intro);
        setTitle("Live broadcast");
        findViewById(R.id.gotit).setOnClickListener(v -> finish());
    }

    @Override
    public void finish() {
        Global.getInstance().saveRadioIntro();
        super.finish();
    }
}
