/*
 * Provides the shared menu and read-aloud behaviour for the bible reading fragments. The options
 * menu sends each item to the chapter chooser, more bibles, comments, highlights, font size,
 * settings or reading aloud. playChapter works as a toggle. While speech is playing it stops.
 * Otherwise it builds a new TextToSpeech engine whose init callback queues every verse of the
 * current chapter, using the verse index as the utterance id. The progress listener's onStart
 * turns that id back into a row to highlight and scroll to. The menu label depends on
 * tts.isSpeaking(), so both stopping and starting call invalidateOptionsMenu. Subclasses supply
 * the adapter refresh, highlight clearing and the type key used to store font sizes.
 */
package com.norvivia.app.aquamou.Bible;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.norvivia.app.aquamou.AppUtils;
import com.norvivia.app.aquamou.Bible.BibleEffects.BibleCommentsActivity;
import com.norvivia.app.aquamou.Bible.BibleEffects.HighlightedVersesActivity;
import com.norvivia.app.aquamou.Bible.SplitBible.SplitBibleFragment;
import com.norvivia.app.aquamou.Dashboard.FontChangeListener;
import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.SetUp.ActivitySettings;
import com.norvivia.app.aquamou.Utils.BaseFragment;

import java.util.HashMap;

/**
 * Base bible fragment
 */
public abstract class BaseBibleFragment extends BaseFragment {
    /**
     * Set in onCreate by casting getActivity(), so a host that is not a HomeActivity throws
     * ClassCastException there.
     */
    HomeActivity homeActivity;
    Fragment fragment;
    /**
     * Null until the first read-aloud, and replaced by a new engine on each later start.
     */
    public TextToSpeech tts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeActivity = (HomeActivity) getActivity();
        setHasOptionsMenu(true);
    }

    void playChapter() {
        fragment = this;
        if (fragment != null) {
            try {
            // When tts is still null, this call throws and the catch lets the method go on to
            // create an engine. When it is speaking, the same menu item acts as "stop" and the
            // method ends after the label refresh.
            if (tts.isSpeaking()) {
                tts.stop();
                homeActivity.invalidateOptionsMenu();
                return;
            }}catch (Exception e){
                //ignore
            }
            // The previous engine is shut down before it is replaced, so its resources are
            // released.
            if (tts != null) {
                tts.shutdown();
            }
            homeActivity.toast("Preparing to read bible chapter");
            // Engine setup is asynchronous: the lambda runs once initialisation finishes. The
            // progress listener set just below is therefore in place before any verse is queued.
            tts=
                    new TextToSpeech(homeActivity, status -> {
                        if (status == TextToSpeech.SUCCESS) {
                            int result = tts.setLanguage(BibleType.getLanguage(Global.currentBibleType));
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                homeActivity.toast("This Language is not supported");
                            } else {
                                // Utterance ids count from 0 in verse order, so the third verse is
                                // queued as "2" and onStart parses that back to index 2.
                                int i = 0;
                                // When currentType is 4 this fragment is cast to
                                // SplitBibleFragment, otherwise to BibleFragment. A fragment of
                                // the other class would throw ClassCastException.
                                if (homeActivity.currentType == 4) {
                                    SplitBibleFragment f = (SplitBibleFragment) fragment;
                                    for (Verse v : f.chapter.verses) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(i));
                                        // QUEUE_ADD appends each verse behind the previous one, so
                                        // the chapter plays in order instead of each call cutting
                                        // off the last.
                                        tts.speak(v.getRawText(), TextToSpeech.QUEUE_ADD, map);
                                        i++;
                                    }
                                } else {
                                    BibleFragment f = (BibleFragment) fragment;
                                    for (Verse v : f.chapter.verses) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(i));
                                        tts.speak(v.getRawText(), TextToSpeech.QUEUE_ADD, map);
                                        i++;
                                    }
                                }
                                // Rebuilds the menu so the listen item now reads "Stop Reading".
                                homeActivity.invalidateOptionsMenu();
                            }
                        } else {
                            homeActivity.toast("Could not read chapter");
                        }
                    });
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                @Override
                public void onDone(String utteranceId) {
                }

                @Override
                public void onError(String utteranceId) {
                }

                // Called as each verse starts. The UI work is posted with runOnUiThread so list
                // and adapter changes happen on the main thread.
                @Override
                public void onStart(String utteranceId) {
                    Log.d("dddddd", utteranceId);
                    homeActivity.runOnUiThread(() -> {
                        int postion = Integer.parseInt(utteranceId);
                        if (homeActivity.currentType == 4) {
                            // In split mode the fragment whose verses were queued is used. The
                            // verse index is also used as the list position, which assumes no
                            // header rows above verse 0.
                            SplitBibleFragment f = (SplitBibleFragment) fragment;
                            // Clearing before marking leaves only the verse being spoken
                            // highlighted.
                            f.chapter.clearAllHighlights();
                            f.chapter.verses.get(Integer.parseInt(utteranceId)).setHighlighted(true);
                            f.adapter.notifyDataSetChanged();
                            // setSelection jumps straight to the row, and smoothScrollToPosition
                            // then animates so it stays in view.
                            f.lv.setSelection(postion);
                            f.lv.smoothScrollToPosition(postion);
                        } else {
                            BibleFragment f = (BibleFragment) fragment;
                            f.chapter.clearAllHighlights();
                            f.chapter.verses.get(Integer.parseInt(utteranceId)).setHighlighted(true);
                            f.adapter.notifyDataSetChanged();
                            f.listView.setSelection(postion);
                            f.listView.smoothScrollToPosition(postion);
                        }
                    });
                }

            });
        } else {
            homeActivity.toast("Could not read chapter aloud");
        }
    }

    /**
     * Initialize the contents of the Activity's standard options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only the items of menu_bible_fragment in the menu.
        menu.clear();
        inflater.inflate(R.menu.menu_bible_fragment, menu);
        manageSearchView(menu);
        MenuItem item = menu.findItem(R.id.action_listen);
        // Before any read-aloud, tts is null; the exception is swallowed and the item keeps its
        // inflated title.
        try {
            if (tts.isSpeaking()) {
                item.setTitle("Stop Reading");
            } else {
                item.setTitle("Read Aloud");
            }
        } catch (Exception e) {
            //ignore
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Submitting a query hands it to AppUtils.search. Returning false from submit leaves
     * SearchView's default handling in place, and returning true from text change means typing
     * alone triggers nothing.
     */
    void manageSearchView(Menu menu) {
        SearchView searchView = (SearchView)
                MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {

        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                AppUtils utils = new AppUtils(managedActivity);
                utils.search(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });
    }

    public abstract void refreshAdapter();

    public abstract void clearHighlights();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppUtils utils;
        int itemId = item.getItemId();
        if (itemId == R.id.action_books) {
            // Sets static chooser state before launching ChapterChooser with request code 1, so
            // its result returns to this fragment.
            ChapterChooser.stage = 1;
            Global.isMiniBible = false;
            startActivityForResult(new Intent(homeActivity, ChapterChooser.class), 1);
            return true;
        } else if (itemId == R.id.action_morebible) {
            utils = new AppUtils(ManagedActivity.getInstance());
            utils.addMoreBibles(homeActivity);
            return true;
        } else if (itemId == R.id.action_viewcomments) {
            homeActivity.startActivity(BibleCommentsActivity.class);
            return true;
        } else if (itemId == R.id.action_font) {
            utils = new AppUtils(ManagedActivity.getInstance());
            // Saves the picked size under this fragment's getType() key, then reloads the current
            // tab so pages are rebuilt with the new size.
            FontChangeListener fl = fontSize -> {
                HomeActivity.global.saveFontSize(String.valueOf(fontSize), getType());
                homeActivity.loadTabPager(homeActivity.currentType);
            };
            int size = HomeActivity.global.getFontSize(getType());
            utils.showFontManager(fl, size);
            return true;
        } else if (itemId == R.id.action_viewhighlight) {
            homeActivity.startActivity(HighlightedVersesActivity.class);
            return true;
        } else if (itemId == R.id.action_settings) {
            // Started from the activity rather than the fragment, so request code 150 is delivered
            // to HomeActivity's result handler.
            homeActivity.startActivityForResult(new Intent(homeActivity, ActivitySettings.class), 150);
            return true;
        } else if (itemId == R.id.action_listen) {
            // The same item starts or stops reading, depending on whether tts is speaking.
            playChapter();
            return true;
        } else {
            // If we got here, the user's action was not recognized.
            // Invoke the superclass to handle it.
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Key under which font size is saved and read; BibleFragment returns "bible".
     */
    public abstract String getType();

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Speech stops when the fragment leaves the foreground, but the engine is kept; a null
            // tts is caught.
            tts.stop();
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void onDestroy() {
        // Releases the engine when the fragment is destroyed.
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }
}
