/*
 * Shows the activity_group_join_request layout when created; it keeps no state and reads no intent
 * data.
 */
package com.norvivia.app.aquamou.Timeline.Groups;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvivia.app.aquamou.R;

public class GroupJoinRequestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join_request);
    }
}
