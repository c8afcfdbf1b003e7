/*
 * Full-screen dialog fragment that shows the available study guides as pages of a tabbed
 * JazzyViewPager, with one StudyGuideFragment per guide page. onCreateView casts the host to
 * ManagedActivity, stores this instance in the static fragmentDialog and builds the tabs through
 * loadTab. Each onResume then jumps to the page for the "date" argument. When that date is not
 * found, the user can run StudyGuideInstaller. Its callback clears Global.newAvailableStudyGuides,
 * rebuilds the tabs and retries the same date. The header text comes from titleEventHashMap, keyed
 * by page position.
 */
package com.norvivia.app.aquamou;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.norvivia.app.aquamou.Objects.TitleObject;
import com.norvivia.app.aquamou.StudyGuide.StudyGuideFragment;
import com.norvivia.app.aquamou.StudyGuide.StudyGuideInstaller;
import com.norvivia.app.aquamou.StudyGuide.StudyPage;
import com.norvivia.app.aquamou.Utils.DynamicTabAdapter;
import com.norvivia.app.aquamou.Utils.JazzyViewPager;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

import java.util.HashMap;

public class DialogHosterActivity extends DialogFragment {


    /**
     * Holds the most recently created instance, set in onCreateView.
     */
    public static DialogHosterActivity fragmentDialog;

    PagerSlidingTabStrip myTabs;
    /**
     * The hosting activity must be a ManagedActivity, or the cast in onCreateView throws
     * ClassCastException.
     */
    ManagedActivity controlActivity;
    TextView topic;
    TextView subtitle;
    public JazzyViewPager viewPager;

    /**
     * Maps page position to its title and subtitle, and is read when a page is selected.
     */
    public HashMap<Integer, TitleObject> titleEventHashMap = new HashMap<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is removed and the window gets the fullscreen flag and MATCH_PARENT size,
        // so the dialog covers the whole screen.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_dialog_hoster, container);

        controlActivity = (ManagedActivity) getActivity();

        fragmentDialog = this;


        myTabs = rootView.findViewById(R.id.tabs);
        myTabs.setShouldExpand(true);
        topic = rootView.findViewById(R.id.topic);
        subtitle = rootView.findViewById(R.id.subtitle);
        myTabs.setTextColor(getResources().getColor(R.color.colorPrimary));

        viewPager = rootView.findViewById(R.id.pager);

        loadTab();

        return rootView;
    }

    void loadTab() {
        // The page count is read once, when the adapter is built, while getItem looks the list up
        // again by position. The list must not shrink between the two, or get(position) can go out
        // of range.
        DynamicTabAdapter adapter = new DynamicTabAdapter(controlActivity, getChildFragmentManager(), viewPager, Global.getAvailableStudyGuides(controlActivity.getApplicationContext()).size()) {
            @Override
            public CharSequence getPageTitle(int position) {

                // Tabs show no text; the current page's heading goes into the topic and subtitle
                // views instead.
                return "";
            }

            @Override
            public Fragment getItem(int position) {
                StudyGuideFragment fr = new StudyGuideFragment();
                Bundle bundle = new Bundle();

                // Each page receives its position as the string "pos", the StudyPage's toString as
                // "data", and hasmenu=false.
                StudyPage page = Global.getAvailableStudyGuides(DialogHosterActivity.this.controlActivity.getApplicationContext()).get(position);
                bundle.putString("pos", String.valueOf(position));
                bundle.putString("data", page.toString());
                bundle.putBoolean("hasmenu", false);
                fr.setArguments(bundle);
                return fr;
            }
        };


        viewPager.setAdapter(adapter);
        // The listener is set on the tab strip before setViewPager binds it to the pager.
        myTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // When a position has no entry, get returns null and the exception is caught,
                    // so the header keeps its previous text.
                    TitleObject titleObject = titleEventHashMap.get(position);
                    setTitle(titleObject.title, position);
                    setSubtitle(titleObject.subtitle);

                } catch (Exception e) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is set first, because the tab strip builds its tabs from the pager's
        // adapter.
        myTabs.setViewPager(viewPager);
    }


    public void setTitle(String s, int pos) {
        topic.setText(s);
    }

    public void setSubtitle(String s) {
        subtitle.setText(s);
    }

    @Override
    public void onResume() {

        // The arguments must contain "date", or trim throws. Since this runs on every resume,
        // returning to the dialog jumps back to that date's page.
        String date = getArguments().getString("date");
        navigateToDate(date);
        super.onResume();
    }

    void navigateToDate(String date) {
        int dateIndex;
        final String finalDate = date.trim();
        // findDatePosition returns -1 when the date is unknown. A found index is also saved, as a
        // string, as the last study position.
        if ((dateIndex = ManagedActivity.global.findDatePosition(finalDate)) != -1) {
            viewPager.setCurrentItem(dateIndex);
            ManagedActivity.global.saveLastStudyPosition(String.valueOf(dateIndex));
        } else {
            controlActivity.showAlert("The selected lesson has not been installed. Please install the update",
                    new OnAlertButtonClickListener() {
                        @Override
                        public void onSelect() {
                            // After the update, the cleared cache lets the next lookup reload the
                            // list, loadTab installs a fresh adapter, and the same date is tried
                            // again. If it is still missing, this alert appears again.
                            StudyGuideInstaller studyGuideInstaller = new StudyGuideInstaller(controlActivity, isMissingGuide -> {
                                Global.newAvailableStudyGuides = null;
                                loadTab();
                                navigateToDate(finalDate);
                            });
                            studyGuideInstaller.updateSSG();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, "Update", "Cancel");
        }

    }

}
