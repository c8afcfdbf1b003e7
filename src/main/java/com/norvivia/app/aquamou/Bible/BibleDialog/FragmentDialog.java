/*
 * Shows a quotation's Bible passage in a full-screen dialog. A tabbed JazzyViewPager holds one
 * BibleDialogFragment per page, built by BibleDialogTabAdapter from the "quotation" argument.
 * onCreateDialog strips the title and sizes the window. onCreateView then reads the argument,
 * fills the header, wires the copy and share buttons and restores the last viewed page from
 * ManagedActivity.global. A floating action menu acts on selected verses: it starts hidden,
 * showSelectionMenu reveals it, and setVerseFABListeners binds its highlight and comment buttons
 * to one page fragment.
 */
package com.norvivia.app.aquamou.Bible.BibleDialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.norvivia.app.aquamou.Bible.Chapter;
import com.norvivia.app.aquamou.Database;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.JazzyViewPager;
import com.norvivia.app.aquamou.Utils.PagerSlidingTabStrip;

public class FragmentDialog extends DialogFragment {
    /**
     * Static handle assigned to whichever instance most recently created its view; nothing in this
     * class resets it.
     */
    public static FragmentDialog fragmentDialog;
    String quotation = "";
    JazzyViewPager viewPager;
    PagerSlidingTabStrip myTabs;
    BibleDialogTabAdapter mAdapter;
    public FloatingActionButton addComment;
    public FloatingActionButton highlight;
    FloatingActionMenu FAM;
    ClipboardManager clipboard;
    ManagedActivity controlActivity;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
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
        View view = inflater.inflate(R.layout.webdialog, container);
        Bundle bundle = getArguments();
        controlActivity = (ManagedActivity) getActivity();
        fragmentDialog = this;

        quotation = bundle.getString("quotation");

        TextView topic = view.findViewById(R.id.topic);
        Chapter chapter = Database.createChapterFromLink(quotation);

        addComment = view.findViewById(R.id.addComment);
        highlight = view.findViewById(R.id.highlight);
        FAM = view.findViewById(R.id.menu4);
        // Runs only after FAM is looked up, so the menu starts hidden until a selection calls
        // showSelectionMenu.
        hideSelectionMenu();


        final FloatingActionButton copy = view.findViewById(R.id.copy);
        final FloatingActionButton share = view.findViewById(R.id.share);

        // Converts the HTML selection to plain text and writes it back into Global.textToBeCopied,
        // then copies it. It then clears the selection of the chapter on the current page and
        // refreshes that page's list so the selection marks disappear.
        copy.setOnClickListener(v -> getActivity().runOnUiThread(() -> {
            Global.textToBeCopied = Html.fromHtml(Global.textToBeCopied).toString();
            controlActivity.copyToClipBoard(Global.textToBeCopied, "Text copied to clipboard");
            Chapter chapter1 = mAdapter.bibleDialogFragments[viewPager.getCurrentItem()].chapter;
            BibleDialogFragment frag = mAdapter.bibleDialogFragments[viewPager.getCurrentItem()];
            chapter1.clearSelection();
            frag.adapter.notifyDataSetChanged();
            hideSelectionMenu();
        }));
        // Shares a plain-text copy but leaves Global.textToBeCopied and the page's selection as
        // they are.
        share.setOnClickListener(v -> {
            ManagedActivity.getInstance().shareEverywhere(Html.fromHtml(Global.textToBeCopied).toString());
            hideSelectionMenu();
        });

        // The header is chosen by later overrides. With start 0 it reads "Book 3"; with a nonzero
        // end it reads "Book 3: 5-9"; otherwise it reads "Book 3: 5". The end test runs last, so
        // it wins even when start is 0.
        topic.setText((chapter.getBook() + " " + chapter.getId() + ": " + chapter.getStart()));

        if (chapter.getStart() == 0) {
            topic.setText(chapter.getBook() + " " + chapter.getId());
        }
        if ((chapter.getEnd() != 0)) {
            topic.setText((chapter.getBook() + " " + chapter.getId() + ": " + chapter.getStart() + "-" + chapter.getEnd()));
        }

        myTabs = view.findViewById(R.id.tabs);
        myTabs.setTextColor(getResources().getColor(R.color.colorPrimary));

        viewPager = view.findViewById(R.id.pager);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        mAdapter = new BibleDialogTabAdapter(getChildFragmentManager(), viewPager, quotation);
        viewPager.setAdapter(mAdapter);
        myTabs.setViewPager(viewPager);

        // Restores the page index saved by onPageSelected below, so reopening the dialog shows the
        // tab last viewed.
        viewPager.setCurrentItem(ManagedActivity.global.getLastDialogBible(), true);

        myTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                //Save last viewpager item
                ManagedActivity.global.saveLastDialogBible(i);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mAdapter.notifyDataSetChanged();

        return view;
    }

    public void showSelectionMenu() {
        // If selection menu is hidden
        if (FAM.isMenuHidden()) {
            // Acts only while the menu is hidden, so repeated selection events don't replay the
            // show-and-open animation.
            FAM.showMenu(true);
            FAM.open(true);
        }

    }

    public void hideSelectionMenu() {
        FAM.close(true);
        FAM.hideMenu(true);
    }

    //Setup FABs to Apply Action on ListView Current Item Selected
    public void setVerseFABListeners(final BibleDialogFragment frag) {
        // Each call replaces the previous listeners, so the buttons act on the fragment passed
        // last; a null fragment leaves the earlier bindings in place.
        if (frag != null) {
            highlight.setOnClickListener(v -> {
                frag.adapter.highlightVerses();
                hideSelectionMenu();
                frag.chapter.clearHighlights();
                frag.adapter.notifyDataSetChanged();
            });
            addComment.setOnClickListener(v -> {
                if (frag != null)
                    frag.adapter.addCommentToVerses();
            });
        }

    }
}
