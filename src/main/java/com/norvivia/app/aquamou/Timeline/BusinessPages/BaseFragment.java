/*
 * Base for fragments that inflate a layout given by the subclass, keep its root and the host
 * activity in fields, and call setUpView before wiring two optional controls. A finder view opens
 * AdSearchActivity for the host's group id, and a countrysettings view opens the host's settings
 * pop-up, whose completion calls refreshFragment.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;

public abstract class BaseFragment extends Fragment {
    public abstract int getLayout();
    public abstract void setUpView(View v);
    public ManagedActivity managedActivity;
    public abstract void refreshFragment();
    public ViewGroup root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate the layout and set up the views
        root = (ViewGroup) inflater.inflate(getLayout(), container, false);
        // The host must be a ManagedActivity. It is assigned before setUpView so subclasses can
        // use managedActivity there.
        managedActivity = (ManagedActivity)getActivity();
        setUpView(root);
        // If the layout lacks this view, findViewById gives null and the resulting exception is
        // swallowed, so both controls are optional.
        try{
            View finder = root.findViewById(R.id.finder);
            finder.setOnClickListener((data)-> {
                AdSearchActivity.startAdSearch(managedActivity,managedActivity.getGroupId());
            });
        }catch (Exception e){}

        try{
            View countrySettings = root.findViewById(R.id.countrysettings);
            countrySettings.setOnClickListener((data)-> {
                managedActivity.showSettingsPopUp(countrySettings,(a)-> refreshFragment());
            });
        }catch (Exception e){}
        return root;
    }
}
