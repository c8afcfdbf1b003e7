/*
 * Base for fragments that inflate the layout given by getLayout(), pass the root to setUpView, and
 * keep the root, the host activity and the inflater in fields for subclasses. The fragment is
 * registered with the default EventBus from onStart until onStop. The empty sticky
 * MyCourseUpdateEvent handler gives every subclass at least one @Subscribe method, which EventBus
 * register needs.
 */
package com.norvivia.app.aquamou.Utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvivia.app.aquamou.Dashboard.AdvertFragment;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Timeline.Objects.Events.MyCourseUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends AdvertFragment {

    public ViewGroup root;
    public ManagedActivity managedActivity;
    LayoutInflater inflater;

    public abstract int getLayout();

    public abstract void refreshFragment();

    public abstract void setUpView(View root);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root  = (ViewGroup) inflater.inflate(getLayout(), container, false);

        // Throws ClassCastException if the host activity is not a ManagedActivity.
        managedActivity = (ManagedActivity)getActivity();

        this.inflater=inflater;

        // Runs after root, managedActivity and inflater are set, so setUpView can use all three.
        setUpView(root);

        return root;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering here pairs with the register in onStart, so the fragment gets no events
        // while stopped.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    /**
     * Being sticky, the last posted MyCourseUpdateEvent arrives as soon as the fragment registers;
     * subclasses override this to react.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN , sticky = true)
    public void onMessageEvent(MyCourseUpdateEvent event) {
    }

}
