/*
 * Hosts NewProductFragment. When the intent carries a "data" string the fragment gets it with
 * "isedit" true and opens in edit mode; otherwise it gets no arguments and starts a new ad.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;

public class NewAdActivity extends ManagedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_ad);
        Fragment fragment = new NewProductFragment();
        if (getIntent().getStringExtra("data")!=null) {
            Bundle bundle = new Bundle();
            bundle.putString("data", getIntent().getStringExtra("data"));
            bundle.putBoolean("isedit", true);
            fragment.setArguments(bundle);
        }
        loadFragment((fragment),R.id.replace);
    }
}
