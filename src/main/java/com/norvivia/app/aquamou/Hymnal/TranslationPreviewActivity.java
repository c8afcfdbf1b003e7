/*
 * Opens a zip file named by the caller and previews it with one tab per hymn. onCreate builds an
 * Attachment from the "path" and "name" extras, shows the progress dialog, and hands
 * parseAttachment to a TaskLoader. When the task completes, errorMessage decides between an alert
 * that closes the screen and loadTabPager. parseAttachment fills hymnArrayList with up to 60
 * placeholder hymns numbered from 1, one for each entry Decompress counts, and loadTabPager builds
 * a PreviewFragment tab for each. errorMessage and hymnArrayList are the state shared between the
 * task and the completion step.
 */
package com.norvivia.app.aquamou.Hymnal;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.astuetz.PagerSlidingTabStrip;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.Decompress;
import com.norvivia.app.aquamou.Utils.DynamicTabAdapter;
import com.norvivia.app.aquamou.Utils.JazzyViewPager;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.TaskLoader;

import java.util.ArrayList;

public class TranslationPreviewActivity extends NewTranslationActivity {
    public JazzyViewPager viewPager;
    private PagerSlidingTabStrip myTabs;
    private DynamicTabAdapter mAdapter;
    public Decompress decompress;
    String errorMessage;
    ArrayList<Hymn> hymnArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translation_preview);
        final Attachment attachment = new Attachment();
        attachment.setFilePath(getIntent().getStringExtra("path"));
        attachment.setName(getIntent().getStringExtra("name"));
        // The type checked by parseAttachment comes from the file name here, not from the file's
        // content.
        attachment.guessFileTypeFromName(attachment.getName());
        pd.setMessage("Loading preview");
        pd.show();
        new TaskLoader(this, new TaskLoader.OnTaskActionCompleteListener() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public Object runTask() {
                parseAttachment(attachment);
                return null;
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete(Object object) {
                pd.dismiss();
                // In this class errorMessage is set only by parseAttachment, so null means the
                // file passed every check and hymnArrayList holds at least one entry.
                if (errorMessage != null) {
                    showAlert(errorMessage, new OnAlertButtonClickListener() {
                        @Override
                        public void onSelect() {
                            // Pressing the alert's button ends the preview. Cancelling leaves the
                            // screen open with no pager.
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, "OK");
                } else {
                    loadTabPager(attachment);
                }
            }
        }).start();
    }

    public void parseAttachment(Attachment attachment) {
        // Any type other than ZIP stops parsing before the file is opened.
        if (!attachment.getType().equalsIgnoreCase("ZIP")) {
            errorMessage = "Only Zip files are allowed";
            return;
        }
        try {
            // Cleared first so that a repeated parse does not add to an earlier list.
            hymnArrayList.clear();
            String path = attachment.getFilePath();
            Log.d("xxxxxx", path);
            decompress = new Decompress(path, "");
            int dataCount = decompress.getDataCount();
            int index = 1;
            // Caps the preview at 60 tabs. A count of 200 yields hymns 1-60, a count of 12 yields
            // 1-12, and 0 leaves the list empty for the check below.
            for (int i = 0; i < Math.min(60, dataCount); i++) {
                hymnArrayList.add(new Hymn(index, "", ""));
                index++;
            }
            if (hymnArrayList.size() < 1) {
                errorMessage = "The file seems not to contain a valid data";
                return;
            }
        } catch (Exception e) {
            // Any failure while opening or counting, including one thrown by Decompress, is
            // reported with the exception text appended.
            errorMessage = "The file seems not to be a valid zip file. " + e.toString();
        }
    }

    /**
     * Returns true only for a split line with at least two parts, such as {"a","b"}. A null array
     * throws inside the try and yields false.
     */
    public static boolean isValidLine(String[] u) {
        try {
            if (u.length > 1) return true;
        } catch (Exception e) {

        }
        return false;
    }


    @Override
    public void loadTabPager(Attachment attachment) {
        viewPager = findViewById(R.id.pager);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        // The page count is fixed from hymnArrayList's size at this moment, so this must run after
        // parseAttachment has filled the list.
        mAdapter = new DynamicTabAdapter(this, getSupportFragmentManager(), viewPager, hymnArrayList.size()) {
            @Override
            public Fragment getItem(int position) {
                PreviewFragment frag = new PreviewFragment();
                Bundle args = new Bundle();
                // Each page receives its hymn's toString() text under "data". The placeholders
                // were built with empty strings for their last two arguments.
                args.putString("data", hymnArrayList.get(position).toString());
                frag.setArguments(args);
                return frag;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are one-based, so page 0 shows "HYMN No 1", matching the index given to
                // the first placeholder.
                return "HYMN No " + (position + 1);
            }
        };
        viewPager.setAdapter(mAdapter);
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        mAdapter.notifyDataSetChanged();
        myTabs = findViewById(R.id.tabs);

        myTabs.setShouldExpand(true);
        myTabs.setViewPager(viewPager);
        // defautltTheme is inherited and must be a colour string that Color.parseColor accepts,
        // such as "#RRGGBB"; otherwise this throws.
        myTabs.setTextColor(Color.parseColor(defautltTheme));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_translation_preview_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item closes the preview and shows a prompt to submit the hymnal.
            finish();
            toast("Click 'Submit Hymnal' to upload and share with your friends");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
