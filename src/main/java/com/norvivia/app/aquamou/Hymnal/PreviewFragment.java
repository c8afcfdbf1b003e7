/*
 * Shows one hymn from the archive opened by TranslationPreviewActivity. A Hymn is built from the
 * "data" argument, its text is read from the activity's decompress on a TaskLoader, and then the
 * title and body are filled in and the spinner is hidden. The fragment must be attached to a
 * TranslationPreviewActivity whose decompress is already open.
 */
package com.norvivia.app.aquamou.Hymnal;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.TaskLoader;

public class PreviewFragment extends Fragment {
    ViewGroup root;
/**
 * Holds the text read in runTask until onComplete puts it on screen.
 */
String data;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.hymnpreview_fragment, container, false);
        final Hymn hymn = new Hymn(getArguments().getString("data"));
        TranslationPreviewActivity activity = (TranslationPreviewActivity) getActivity();
        final TextView title = root.findViewById(R.id.title);
        final TextView body = root.findViewById(R.id.textView2);
        final ProgressBar progressBar = root.findViewById(R.id.progressBar10);
        progressBar.setVisibility(View.VISIBLE);

        Log.d("xxxxxxx", "reading "+hymn.getId()+".txt");
        new TaskLoader(activity, new TaskLoader.OnTaskActionCompleteListener() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public Object runTask() {
                // The entry name is the hymn id plus ".txt", the same numbering that
                // installTranslation reads.
                data = activity.decompress.readFile(hymn.getId()+".txt");
                return null;
            }

            @Override
            public void onComplete(Object result) {
                title.setText(hymn.getName());

                // Newlines become <br /> before HTML parsing, because HTML would otherwise
                // collapse the line breaks.
                body.setText(TranslationPreviewActivity.fromHtml(data.replace("\n", "<br />")));
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int percentage) {

            }
        }).start();
        return root;
    }
}
