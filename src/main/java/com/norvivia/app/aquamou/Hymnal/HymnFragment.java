/*
 * Shows one hymn, chosen by the "pos" argument and the translation id stored under the
 * "currenthymn" record. The hymn is read from the local database on a TaskLoader, and the text is
 * then replaced by a newer edit if AppUtils returns one. The heart toggles the favorite state. The
 * determinate button plays the bundled MIDI file through the shared Global.mediaPlayer, so only
 * one hymn plays across the whole app at a time. The options menu adds search suggestions, sheet
 * music, sharing, keypad, favorites, topical index, font size and hymn editing. The hymn and
 * currentHymn fields are filled only when the background task runs, so later handlers read them
 * after that point.
 */
package com.norvivia.app.aquamou.Hymnal;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.github.clans.fab.FloatingActionButton;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.norvivia.app.aquamou.AppUtils;
import com.norvivia.app.aquamou.Dashboard.FontChangeListener;
import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.Hymnal.midisheetmusic.FileUri;
import com.norvivia.app.aquamou.Hymnal.midisheetmusic.SheetMusicActivity;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.BaseFragment;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.MyBase64;
import com.norvivia.app.aquamou.Utils.TaskLoader;

import java.util.ArrayList;

public class HymnFragment extends BaseFragment {
    public TextView tv;
    ProgressBar progressBar;
    TextView comments;
    TextView likes;
    int likeCount = 0;
    boolean isObjectLiked = false;
    ArrayList<Translation> translations = new ArrayList<>();

    final String defaultTranslation = "SDAH (default)";
    /**
     * Translation id read from the "currenthymn" record, or "-1" when none is saved; it is set in
     * runTask and read again when sharing.
     */
    String currentHymn;
    /**
     * Hymn number as a string, taken from the "pos" argument; it serves as the database key and
     * the MIDI asset name, and is parsed to an int to track playback.
     */
    String position;
    DynamicRecyclerAdapter recyclerAdapter;
    /**
     * Latest search results; a suggestion click looks up its row index here, so this list must
     * stay in step with the rows of the cursor.
     */
    ArrayList<Hymn> hymns = new ArrayList<>();
    HomeActivity homeActivity;
    /**
     * Stays null until runTask has loaded it.
     */
    Hymn hymn;

    @Override
    public void setUpView(View view) {

        tv = root.findViewById(R.id.textView2);
        homeActivity = ((HomeActivity) getActivity());
        progressBar = root.findViewById(R.id.progressBar10);
        int fontSize = ManagedActivity.global.getFontSize("hymn");
        ScrollView scrollView = root.findViewById(R.id.scroller);
        TextView title = root.findViewById(R.id.title);
        LikeButton heart = root.findViewById(R.id.heart);
        LinearLayout sharelayout = root.findViewById(R.id.sharelayout);
        // Tapping the share row forwards to the heart, so it toggles the favorite through the
        // listener below.
        sharelayout.setOnClickListener(v -> heart.performClick());

        LinearLayout commentlayout = root.findViewById(R.id.commentlayout);
        heart.setOnLikeListener(new OnLikeListener() {
            // Favorites are keyed by hymn id plus translation id, so the same number can be
            // favorited separately in each translation.
            @Override
            public void liked(LikeButton likeButton) {

                //FAVORITE THIS HYMN

                homeActivity.dbase.setHymnAsFavorite(hymn.getId(), currentHymn);
                homeActivity.playsound(R.raw.reactions_like_up);

            }

            @Override
            public void unLiked(LikeButton likeButton) {

                //REMOVE HYMN FROM FAVORITE

                homeActivity.dbase.removeFavoriteHymn(hymn.getId(), currentHymn);
                homeActivity.playsound(R.raw.reactions_like_down);

            }
        });

        // Assumes the fragment was created with arguments that contain "pos".
        position = getArguments().getString("pos");

        // Only a positive stored size overrides the text size from the layout.
        if (fontSize > 0) {
            tv.setTextSize(fontSize);
            title.setTextSize(fontSize);
        }

        // runTask does the database read away from the UI; onComplete then fills the views, with
        // the progress bar shown from onPreExecute until that point.
        new TaskLoader(homeActivity, new TaskLoader.OnTaskActionCompleteListener() {
            String hymnData;
            String hymnTitle;

            @Override
            public void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public Object runTask() {

                currentHymn = homeActivity.global.readrec("currenthymn", "-1");
                hymn = ManagedActivity.dbase.getHymn(position, currentHymn);
                // Html.fromHtml ignores plain line breaks, so they become tags; for example
                // "Line1\nLine2" becomes "Line1<br />Line2".
                hymnData = hymn.getHymn().replace("\n", "<br />");

                return hymnData;
            }

            @Override
            public void onComplete(Object result) {

                hymnTitle = ManagedActivity.dbase.getTrimmedTitle(position, currentHymn);
                title.setText(Html.fromHtml("<b>" + hymnTitle + "</b>"));
                // An empty trimmed title hides the title view instead of leaving a blank line.
                title.setVisibility(hymnTitle.length() > 0 ? View.VISIBLE : View.GONE);
                tv.setText(Html.fromHtml((String) result));
                progressBar.setVisibility(View.GONE);
                // Sets the heart from the stored favorite state for this hymn and translation.
                heart.setLiked(homeActivity.dbase.isFavorite(hymn, currentHymn));

                //this forces the unavailable midi files to be automatically hidden
                if (!currentHymn.equalsIgnoreCase("-1")) {
                    // With a chosen translation, the play button appears only if that translation
                    // has MIDI; with the default "-1" it is always shown.
                    Translation translation = new AppUtils(homeActivity).findTranslationById(currentHymn);
                    if (translation.isHasMidi()) {
                        homeActivity.Fab.show(false);
                        homeActivity.Fab.setVisibility(View.VISIBLE);
                    } else {
                        homeActivity.Fab.hide(false);
                        homeActivity.Fab.setVisibility(View.GONE);

                    }
                } else {
                    homeActivity.Fab.show(false);
                    homeActivity.Fab.setVisibility(View.VISIBLE);
                }


                // The callback returns a Hymn whose empty id means there is no edit. When an edit
                // exists, the formatted text replaces the display and is written into the local
                // database via editHymn, so the next runTask load returns it; the likes view is
                // shown only in that case.
                new AppUtils(managedActivity).getLatestHymnEdit(position, true, currentHymn, result1 -> {
                    Hymn hymnEdit = (Hymn) result1;
                    likes = root.findViewById(R.id.likes);
                    if (hymnEdit.getId().length() > 0) {
                        Log.d("Xxxxxx", "just loaded last hymn edit");
                        tv.setText(Html.fromHtml(hymnEdit.getFormattedHymn()));
                        ManagedActivity.dbase.editHymn(position, currentHymn, hymnEdit.getHymn());
                        likes.setVisibility(View.VISIBLE);
                    } else {
                        likes.setVisibility(View.GONE);
                    }

                });

                updateSocials(root);
                refreshRecycler(homeActivity);

            }

            @Override
            public void onProgress(int i) {

            }

        }).start();

        // Starts hidden; the click handler below plays this hymn's MIDI.
        FloatingActionButton determinate = root.findViewById(R.id.determinate);
        determinate.setVisibility(View.GONE);

        // Shown with animation before loading; onComplete may hide it again based on the
        // translation.
        homeActivity.Fab.show(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            scrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            });
        }


        determinate.setOnClickListener(v -> {
            // tapping again while this hymn is playing stops it
            try {
                // A second tap on the hymn that is already playing stops it and returns. If the
                // player is null or position does not parse, the exception is swallowed and the
                // code falls through to restart playback.
                if (Global.mediaPlayer.isPlaying() && Integer.parseInt(position) == Global.CurrentPlayingHymn) {
                    Global.mediaPlayer.stop();
                    determinate.setImageResource(R.drawable.ic_stop);
                    return;
                }
            } catch (Exception e) {
            }
            // Stop, progress stop and release are each wrapped separately, so one failure, such as
            // a null player on first use, does not skip the others.
            try {
                Global.mediaPlayer.stop();
            } catch (Exception e) {
            }
            try {
                Global.progressHelper.stop();
            } catch (Exception e) {
            }
            try {
                Global.mediaPlayer.release();
            } catch (Exception e) {
            }

            try {
                // A new player is built each time because the previous one was released above.
                Global.mediaPlayer = new MediaPlayer();
                Global.progressHelper = new ProgressHelper(determinate, getActivity(), Global.mediaPlayer);
                determinate.setImageResource(R.drawable.ic_progress);
                // Asset path built from the hymn number, for example position "12" gives
                // "midi/12.mid"; a missing file throws and lands in the toast below.
                AssetFileDescriptor afd = getContext()
                        .getAssets()
                        .openFd("midi/" + position + ".mid");
                try {
                    // Offset and length are needed because the descriptor covers a region inside
                    // the packaged assets; the descriptor is closed in the finally block once the
                    // source is set.
                    Global.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
                Global.mediaPlayer.prepare();
                Global.mediaPlayer.setOnPreparedListener(mp -> Global.progressHelper.startDeterminate());

                Global.mediaPlayer.start();
                // Records which hymn is playing, so the check at the top of this handler can tell
                // a repeat tap.
                Global.CurrentPlayingHymn = Integer.parseInt(position);
                // When the track ends, the progress display is stopped.
                Global.mediaPlayer.setOnCompletionListener(mp -> Global.progressHelper.stop());
            } catch (Exception ex) {
                // Any failure in setup or playback is shown to the user as the exception text.
                Toast.makeText(getContext(), ex.toString(), Toast.LENGTH_SHORT).show();
            }


        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the view exists, root is null and there is nothing to update.
        if (root != null) {
            updateSocials(root);
        }

    }

    private String getObjectId() {
        return "hymn_" + MyBase64.encode(currentHymn + "_" + position);
    }

    private String getOwnerId() {

        return null;
    }

    private String getPageTitle() {
        return "Hymn " + position + " " + HomeActivity.dbase.getHymnType(currentHymn);
    }

    private String getEvent() {
        return "Hymnal";
    }


    private void updateSocials(View root) {
        try {
            LinearLayout commentsLayout = root.findViewById(R.id.commentlayout);
            comments = root.findViewById(R.id.comments);

            LinearLayout commentLayout = root.findViewById(R.id.commentLayout);


        } catch (Exception e) {
        }
    }

    private void clearChannelSelections() {
        for (Translation translation : translations) {
            translation.setSelected(false);
        }
    }


    @Override
    public int getLayout() {
        return R.layout.hymn_fragment;
    }

    private boolean isCurrentSelection(Translation translation) {
        return translation.getId().equals(homeActivity.global.readrec("currenthymn", "-1"));
    }


    MatrixCursor cursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeActivity = (HomeActivity) getActivity();
        // Without this, the framework would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Removes items added by the activity or other fragments, so only this fragment's menu
        // appears.
        menu.clear();

        inflater.inflate(R.menu.menu_hymn_fragment, menu);
        final MenuItem item = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        // The column names follow the search suggestion convention; "_id" is required by the
        // cursor adapter.
        final String[] from = new String[]{"_id", "suggest_text_1", "suggest_icon_1", "suggest_intent_data"};
        cursor = new MatrixCursor(from);

        // The adapter starts on an empty cursor until the query text reaches three characters.
        SearchCursorAdapter mAdapter = new SearchCursorAdapter(homeActivity, cursor, searchView);
        searchView.setSuggestionsAdapter(mAdapter);
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // This parameter is the suggestion row index and shadows the position field; it
                // indexes the hymns list built in onQueryTextChange.
                Hymn hymn = hymns.get(position);
                try {
                    homeActivity.loadTabPager(2);
                    String hymVal = hymn.getId();
                    String hymnType = hymn.getHymnType();
                    // Stores the hymn's translation type as the current one, then moves the pager
                    // to the hymn number minus one, because pages are zero-based; for example, id
                    // "45" opens page 44.
                    HomeActivity.global.saverec("currenthymn", hymnType);
                    homeActivity.loadTabPager(2);
                    homeActivity.viewPager.setCurrentItem(Integer.parseInt(hymVal) - 1);
                } catch (Exception e) {
                    // A non-numeric id or a pager failure ends here and shows the id instead.
                    Toast.makeText(homeActivity, "Suggestion: " + hymn.getId(), Toast.LENGTH_SHORT).show();

                }
                searchView.clearFocus();

                return true;
            }
        });


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only queries of three or more characters search, with a limit of "50". Shorter
                // text leaves the cursor unchanged, so the previous suggestions are swapped in
                // again.
                if (newText.length() > 2) {

                    hymns = ManagedActivity.dbase.findHymn(newText, "50", currentHymn);
                    cursor = new MatrixCursor(from);

                    for (Hymn hymn : hymns) {
                        // Each row holds the id, the hymn name, the type name with the id (for
                        // example "<type> 45") and "id_type" as the intent data.
                        cursor.addRow(new Object[]{hymn.getId(), hymn.getName(), homeActivity.dbase.getHymnType(hymn.getHymnType()) + " " + hymn.getId(), hymn.getId() + "_" + hymn.getHymnType()});
                    }
                }

                mAdapter.swapCursor(cursor);
                mAdapter.notifyDataSetChanged();
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_sheet:
                try {
                    // Uses the pager's current page plus one rather than the position field; page
                    // 0 maps to "midi/1.mid".
                    String hyId = "midi/" + (homeActivity.viewPager.getCurrentItem() + 1) + ".mid";
                    FileUri fileuri = new FileUri(this.getResources().getAssets(), hyId, hyId);
                    // Opens sheet music only when the MIDI data loaded; any exception shows a
                    // short message.
                    if (fileuri.getData() != null) {
                        Intent intent = new Intent(homeActivity, SheetMusicActivity.class);
                        intent.putExtra("MidiDataID", fileuri.getData());
                        intent.putExtra("MidiTitleID", fileuri.toString());
                        intent.putExtra("hymntitle", homeActivity.dbase.getHymnTitle(String.valueOf(homeActivity.viewPager.getCurrentItem() + 1)));
                        startActivityForResult(intent, 250);
                    }
                } catch (Exception e) {
                    homeActivity.toast("Could not open file");
                }

                return true;

            case R.id.action_sharehymn:
                // Re-reads the translation and the current page's hymn, then removes the highlight
                // font tags so the shared text does not include them.
                currentHymn = homeActivity.global.readrec("currenthymn", "-1");
                String hymnObject = homeActivity.dbase.getHymn(String.valueOf(homeActivity.viewPager.getCurrentItem() + 1), currentHymn).getHymn();
                String shareHymn = hymnObject.replace("</font>", "").replace("<font color='#dd4f05'>", "");
                homeActivity.shareEverywhere(shareHymn);
                return true;

            case R.id.action_keypad:
                new AppUtils(managedActivity).showKeyPad(homeActivity);
                return true;

            case R.id.action_view_favorite:
                // Request code 15 is also used for the topical index below.
                homeActivity.startActivity(FavoriteHymnsActivity.class, 15);
                return true;

            case R.id.action_topical_index:
                Intent in = new Intent(homeActivity, TopicalIndex.class);
                homeActivity.startActivityForResult(in, 15);
                return true;

            case R.id.action_font:
                // Saves the new size under the "hymn" key and refreshes the pager adapter, so
                // pages are rebuilt and setUpView reads the new size.
                FontChangeListener listener = pointSize -> {
                    HomeActivity.global.saveFontSize(String.valueOf(pointSize), getType());
                    homeActivity.mAdapter.notifyDataSetChanged();
                };
                new AppUtils(managedActivity).showFontManager(listener, HomeActivity.global.getFontSize(getType()));
                return true;
            case R.id.updatehymn:
                new AppUtils(managedActivity).editAndUpdateHymn(homeActivity);
                return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Key for the font size; it must match the literal "hymn" read in setUpView.
     */
    String getType() {
        return "hymn";
    }


    @Override
    public void refreshFragment() {

    }

    public void refreshRecycler(HomeActivity homeActivity) {

    }

}
