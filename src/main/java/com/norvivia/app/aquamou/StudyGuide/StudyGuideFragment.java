/*
 * Shows one day's study-guide lesson as HTML in a WebView, with an optional header image, an
 * audio-lesson button, a sliding comment panel and an options menu. onCreateView reads the "pos"
 * and "data" arguments, then a TaskLoader reads and parses the lesson from the database and its
 * onComplete fills the WebView, colours the buttons, publishes the title and wires the audio
 * button and the comment panel. The date and quarter fields set there are shared by the audio
 * download, the comment object id and the menu actions, so those paths only work after onComplete
 * has run. Links in the page go to text-to-speech reading, a Bible dialog or an external viewer.
 */
package com.norvivia.app.aquamou.StudyGuide;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.easyandroidanimations.library.BounceAnimation;
import com.github.clans.fab.FloatingActionButton;
import com.norvivia.app.aquamou.AppUtils;
import com.norvivia.app.aquamou.Bible.BibleType;
import com.norvivia.app.aquamou.Bible.ChapterChooser;
import com.norvivia.app.aquamou.Bible.Verse;
import com.norvivia.app.aquamou.Dashboard.AdvertFragment;
import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.Hymnal.HymnTranslationActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.CommentFragment;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.Decompress;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.GeneralFileDownloader;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.MySlidingUpPanelLayout;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnStreamProgressChangedListener;
import com.norvivia.app.aquamou.Utils.TaskLoader;
import com.norvivia.app.aquamou.Utils.UpdateAdapter;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class StudyGuideFragment extends AdvertFragment
{
    HomeActivity homeActivity;

    /**
     * date stays empty until the background task sets it from the page's file name, which lets
     * onResume tell whether the lesson has loaded. position is the "pos" argument kept as text and
     * parsed to an int where needed.
     */
    String date = "",  position;
    /**
     * Set in onComplete from the date; while it is still null, taps on the audio button do
     * nothing.
     */
    String quarter;
    ViewGroup root;
    FloatingActionButton Fab;
    public MySlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * Guards the lazy insertion so the CommentFragment is added on the first expansion of the
     * panel only.
     */
    boolean fragmentInserted = false;
    StudyProvider studyProvider;
    StudyPage studyPage;
    StudyGuideDbHelper studyGuideDbHelper;
    /**
     * A new engine is created on each readBible call and the previous one is shut down; onDestroy
     * releases the last one.
     */
    public TextToSpeech tts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        root = (ViewGroup) inflater.inflate(R.layout.study_fragment, container, false);

        // The cast means this fragment can only be hosted by HomeActivity; any other host throws
        // ClassCastException here.
        homeActivity = (HomeActivity) getActivity();
        studyGuideDbHelper = new StudyGuideDbHelper(homeActivity);

        slidingUpPanelLayout = root.findViewById(R.id.mlayout);
        slidingUpPanelLayout.setBackgroundColor(homeActivity.getRealColor(R.color.transparent));


        slidingUpPanelLayout.setCoveredFadeColor(homeActivity.getRealColor(R.color.transparent));
        final ProgressBar progressBar = root.findViewById(R.id.progressBar10);
        Fab = root.findViewById(R.id.determinate);
        Fab.setVisibility(View.GONE);
        // Any exception while hiding the activity's fabControl is swallowed so the view is still
        // built.
        try
        {
            homeActivity.fabControl.setVisibility(View.GONE);
        }catch (Exception ignored){}


        final WebView tv = root.findViewById(R.id.webView);
        tv.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

        final ImageView image = root.findViewById(R.id.imageView7);
        // JavaScript is enabled so scripts in the lesson HTML can call the JSInterface object,
        // which is exposed to them as "interface".
        tv.getSettings().setJavaScriptEnabled(true);

        tv.addJavascriptInterface(new JSInterface(homeActivity), "interface");

        Bundle args = getArguments();
        // Arguments are required: without them getArguments returns null and these reads throw.
        position = args.getString("pos");
        studyPage = new StudyPage(args.getString("data"));


        View v=root.findViewById(R.id.toolbar_layout);

        // Returning true from the touch and drag listeners consumes those events on the toolbar
        // layout, so they never reach its default handling; the click listener is empty.
        v.setOnTouchListener((v1, event) ->
        {
            Log.d("dfsdfsdfsdfsdfsd","fabsides touched");
            return true;
        });

        v.setOnDragListener((v12, event) ->
        {
             return true;
        });

        v.setOnClickListener(view ->
        {

        });


        new TaskLoader(homeActivity, new TaskLoader.OnTaskActionCompleteListener()
        {
            @Override
            public void onPreExecute()
            {
                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public Object runTask()
            {
                // date is assigned here, before the provider and every later use of it.
                date = studyPage.getFileName();
                studyProvider = new StudyProvider(homeActivity,date,position);
                // Any failure while reading or parsing yields an empty page instead of an
                // exception, so onComplete's cast to String still works.
                try
                {
                    return studyProvider.parseData(studyGuideDbHelper.getData(date));
                }catch (Exception e)
                {
                    return "";
                }
            }

            @Override
            public void onComplete(Object result)
            {
                String finalHTML =(String) result;
                setUpFabClick();
                // Only the text before the first "." is kept, so a stored value such as "abc.def"
                // becomes "abc".
                quarter = new StudyGuideDbHelper(homeActivity).getQuarterFromDate(date);
                quarter = Global.split(quarter,".")[0];
                Log.d("sdfsdfasdfasd",getAudioUrl()+">>>>"+quarter);

                // getColor must return a string Color.parseColor accepts, such as "#RRGGBB";
                // otherwise parseColor throws IllegalArgumentException.
                Fab.setColorNormal(Color.parseColor(studyProvider.getColor()));
                Fab.setColorPressed(Color.parseColor(studyProvider.getColor()));
                Log.d("ddddddddddddd","completed the chanllenge ");
                homeActivity.publishTitle(
                            Integer.parseInt(position),
                            studyProvider.getTitle(),
                            studyProvider.getSubtitle(),
                            studyProvider.getColor());
                // The asset base URL lets relative links in the HTML, such as styles or images,
                // resolve against the app's bundled assets.
                tv.loadDataWithBaseURL("file:///android_asset/", finalHTML, "text/html", "UTF-8", null);
                tv.setWebViewClient(new WebViewClient()
                {
                    public boolean shouldOverrideUrlLoading(WebView webView, String url)
                    {
                        try
                        {
                            if (url.indexOf("biblereader://") != -1)
                            {
                                readBible(Global.split(url, "://")[1]);
                            }
                            else
                            {
                                if (url.indexOf("bible://") != -1)
                                {
                                    new AppUtils(homeActivity).showBibleDialog(Global.split(url, "://")[1]);
                                } else
                                {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    homeActivity.startActivity(i);
                                }
                            }
                        } catch (Exception e)
                        {
                            Toast.makeText(homeActivity, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                });
                Log.d("ddddddddddddd","completed the chanllenge111");

                // When an image exists it is scaled to a third of the activity height; any load
                // failure hides it rather than leaving an empty frame.
                if (!studyPage.hasImage(homeActivity)) {
                    image.setVisibility(View.GONE);
                } else {
                    try {

                        HomeActivity.global.loadFileImage(image, studyPage.getImageFile(homeActivity));
                        ViewGroup.LayoutParams params = image.getLayoutParams();
                        params.height = homeActivity.getHeight() / 3;
                        image.setLayoutParams(params);
                    } catch (Exception e)
                    {
                        image.setVisibility(View.GONE);
                    }
                }
                progressBar.setVisibility(View.GONE);
                try
                {
                    homeActivity.fabControl.setColorNormal(Color.parseColor(studyProvider.getColor()));
                }catch (Exception ignored){}
                // Only registers the panel listener; the comment fragment itself is created when
                // the panel is first expanded.
                insertCommentFragment();
                // Requesting focus on the image and letting the ScrollView take focus ahead of its
                // children keeps a child such as the WebView from taking focus.
                image.requestFocus();
                ScrollView scroller = root.findViewById(R.id.scroller);
                scroller.setFocusableInTouchMode(true);
                scroller.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                updateSocials(root);

            }

            @Override
            public void onProgress(int progress)
            {

            }
        }).start();
        // The bounce is scheduled separately and does not wait for the lesson to load.
        runAnimation();
        return root;
    }

    /**
     * On each expansion the comment fragment is added if not yet present, the navigation view is
     * hidden, and the advert's current visibility is saved in wasAdvertShowing before it is
     * hidden. On collapse the navigation view comes back, and the advert only if it was visible
     * before the last expansion.
     */
    private void insertCommentFragment()
    {
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener()
        {

            @Override
            public void onPanelSlide(View view, float v)
            {

            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState panelState, SlidingUpPanelLayout.PanelState panelState1)
            {
                if (panelState1 == SlidingUpPanelLayout.PanelState.EXPANDED)
                {
                    if (!fragmentInserted)
                    {
                        fragmentInserted = true;
                        Log.d("dfsdfsdfsdfsdfsd", "inserting fragment for " + date);
                        final CommentFragment fragment = new CommentFragment();

                        Bundle ag = new Bundle();
                        // The comment thread is keyed by getObjectId, so every day that maps to
                        // the same week number shares one thread.
                        ag.putString("id", getObjectId());
                        ag.putString("content", "");
                        ag.putString("type", getType());
                        ag.putString("user", homeActivity.getCurrentUser().getFullName().trim());
                        ag.putString("title", getPageTitle());
                        ag.putString("post", "");
                        ag.putString("event", getEvent());
                        ag.putString("addheader", "false");

                        ag.putBoolean("shouldaddheader", false);
                        ag.putBoolean("isObject", true);
                        ag.putBoolean("updatetitle", false);
                        ag.putString("ownerid", getOwnerId());

                        fragment.setArguments(ag);

                        // commit can throw IllegalStateException, for example after the activity
                        // has saved its state; the error is only logged and fragmentInserted stays
                        // true, so insertion is not retried.
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        try
                        {
                            ft.replace(R.id.insert, fragment, "commentf");
                            ft.commit();
                        } catch (Exception e)
                        {
                            Log.d("dfsdfsdfsdfsdfsd", "unable to insert fragment >>>" + e.toString());

                        }
                    }
                    homeActivity.navView.setVisibility(View.GONE);
                    homeActivity.wasAdvertShowing = homeActivity.findViewById(R.id.home_advert_layout).getVisibility() == View.VISIBLE;
                    homeActivity.findViewById(R.id.home_advert_layout).setVisibility(View.GONE);
                }
                if(panelState1 == SlidingUpPanelLayout.PanelState.COLLAPSED)
                {
                   homeActivity.navView.setVisibility(View.VISIBLE);
                   if(homeActivity.wasAdvertShowing)
                   {
                       homeActivity.findViewById(R.id.home_advert_layout).setVisibility(View.VISIBLE);
                   }
                }

            }

        });
    }

    private void setUpFabClick()
    {
        // The download icon shows when the lesson's mp3 is not yet on disk, and the progress icon
        // when it is.
        Fab.setImageResource(!getOutputFile().exists() ? R.drawable.inline_gif_download_white : R.drawable.ic_progress);
        Fab.setOnClickListener((View.OnClickListener) v ->
        {
            if (quarter == null)
                return;
            try
            {
                // A second tap stops the audio that is playing
                if (homeActivity.mediaPlayer.isPlaying())
                {
                    Log.d("dfsafasgs", "checking state");
                    homeActivity.killPlayer();
                    Fab.setImageResource(!getOutputFile().exists() ? R.drawable.inline_gif_download_white : R.drawable.ic_progress);
                    Fab.hideProgress();
                    return;
                }
            }catch (Exception ignored){}
            // The download starts only after the server confirms the audio exists; both the
            // progress-completed and action-complete callbacks start playback.
            checkIfAudioIsAvailable(o -> {
                Fab.setIndeterminate(true);
                Log.d("dfsafasgs", "initiating process");

                GeneralFileDownloader.getInstance(homeActivity, getAudioUrl(), getOutputFile(), new OnStreamProgressChangedListener() {
                    @Override
                    public void onProgressChanged(int progress) {
                        // A progress of 0 leaves the button spinning indeterminately until the
                        // first positive value arrives.
                        if (progress > 0) {
                            Fab.setIndeterminate(false);
                            Fab.setProgress(progress, false);
                        }
                    }

                    @Override
                    public void onProgressCompleted() {
                        playAudio();
                    }
                }, new OnActionCompleteListener() {
                    @Override
                    public void onComplete(Object obj) {
                        playAudio();
                    }
                }).start("Downloading audio", false);
            });

        });
    }

    /**
     * Switches the button to the stop icon and hands the local file path to the activity's player.
     * Playback progress fills the button ring, and on completion the progress icon comes back with
     * the ring hidden.
     */
    final void playAudio()
    {

        Log.d("dfsafasgs", "playing audio");

        Fab.setImageResource(R.drawable.ic_progress);
        Fab.hideProgress();
        Fab.setImageResource(R.drawable.ic_stop);

        homeActivity.playAudio(getOutputFile().getAbsolutePath(), new OnStreamProgressChangedListener()
        {
            @Override
            public void onProgressChanged(int progress)
            {
                Fab.setIndeterminate(false);
                Fab.setProgress(progress, false);
            }

            @Override
            public void onProgressCompleted()
            {
                Fab.setImageResource(R.drawable.ic_progress);
                Fab.hideProgress();

            }

        });
    }

    /**
     * Sends quarter and date to the server's audio check and calls listener only when the reply
     * equals "OK", ignoring case. Any other reply shows "not available", and a connection error
     * shows "Could not connect", so nothing is downloaded in either case.
     */
    private void checkIfAudioIsAvailable(OnActionCompleteListener listener)
    {
        InternetReader reader = new InternetReader(homeActivity);
        reader.setUrl("functions.php?checkssgaudio=true");
        reader.addParams("quarter", quarter);
        reader.addParams("date", date);
        reader.setProgressMessage("Loading account details");
        reader.setOnInternetCompleteListener(data ->
        {
            if (data.equalsIgnoreCase("OK")) {
                listener.onComplete("");
            } else
            {
                homeActivity.toast("Audio lesson is not available yet");
            }
        });
        reader.setOnErrorListener(data -> homeActivity.toast("Could not connect"));
        reader.start();
    }

    /**
     * The local file name is the date plus ".mp3" in the app download folder, so the existence
     * check and playback always look at the same path for a given lesson.
     */
    private File getOutputFile()
    {
        return new File(Global.getAppDownloadPath()+ date + ".mp3");
    }

    /**
     * Both quarter and date are placed in the path, so this must not be called before onComplete
     * has set them.
     */
    private String getAudioUrl()
    {
        return "https://lessons.example/functions/mycampus/sabbathschoolquarterly/audio/"+quarter+"/"+date+".mp3";
    }

    /**
     * The loader's task does nothing; its completion runs one bounce of distance 50 lasting 1000
     * ms on the audio button, posted to the UI thread.
     */
    public void runAnimation()
    {
        new TaskLoader(1000, homeActivity, new TaskLoader.OnTaskActionCompleteListener()
        {
            @Override
            public void onPreExecute()
            {
            }

            @Override
            public Object runTask()
            {
                return null;
            }

            @Override
            public void onComplete(Object result)
            {
                homeActivity.runOnUiThread(() -> new BounceAnimation(Fab)
                        .setBounceDistance(50)
                        .setNumOfBounces(1)
                        .setDuration(1000)
                        .animate());
            }


            @Override
            public void onProgress(int progress)
            {
            }
        }).start();
    }



    /**
     * Acts as a toggle: if speech is playing it is stopped and nothing else happens. Before the
     * first call tts is null, so isSpeaking throws, the exception is ignored, and the method goes
     * on. Otherwise it shows a progress dialog, shuts down any previous engine, and creates a new
     * one whose init callback sets the default Bible's language and queues each verse of the
     * quotation.
     */
    private void readBible(String quotation)
    {
        try
        {
            if (tts.isSpeaking())
            {
                tts.stop();
                return;
            }
        } catch (Exception ignored) {}
        homeActivity.checkVolumeLevel();
        homeActivity.pd.setMessage("Preparing to read bible");
        homeActivity.pd.show();

        if (tts != null)
        {
            tts.shutdown();
        }
        tts = new TextToSpeech(homeActivity, status ->
        {
            homeActivity.pd.dismiss();

            if (status == TextToSpeech.SUCCESS)
            {
                int result = tts.setLanguage(BibleType.getLanguage(HomeActivity.global.getDefaultBible()));
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
                    homeActivity.toast("This Language is not supported");
                else
                {
                    int x = 0;

                    // QUEUE_ADD with utterance ids 0, 1, 2 and so on queues the verses so they are
                    // read in order rather than each one replacing the last.
                    for (Verse s : HomeActivity.dbase.getQuotation(quotation, HomeActivity.global.getDefaultBible(), true).verses)
                    {
                        HashMap<String, String> params = new HashMap<>();
                        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(x));
                        tts.speak(s.getRawText(), TextToSpeech.QUEUE_ADD, params);
                        x++;
                    }
                }

            } else
                homeActivity.toast("Could not read chapter");
        });

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Social counts are refreshed only after the lesson has loaded, because getObjectId needs
        // the date.
        if (date.length() > 0)
        {
            updateSocials(root);
        }

        // If studyProvider is not yet set, the exception is ignored and the title is published
        // later by onComplete.
        try
        {
            homeActivity.publishTitle(Integer.parseInt(position),
                    studyProvider.getTitle(),
                    studyProvider.getSubtitle(),
                    studyProvider.getColor());
        }
        catch (Exception ignored){}

    }

    @Override
    public void onDestroy()
    {
        if (tts != null)
        {
            tts.shutdown();
            tts = null;
        }
        super.onDestroy();
    }

    boolean isObjectLiked = false;
    int likeCount = 0;

    /**
     * The comment box toggles the panel between expanded and collapsed, and the closer always
     * collapses it. The socials callback stores the like state and count and shows the formatted
     * comment count; on error the count view is hidden. Any exception while wiring these views is
     * ignored.
     */
    private void updateSocials(View view)
    {
        try
        {
            final TextView comment = view.findViewById(R.id.comment_no);
            view.findViewById(R.id.comment_box).setOnClickListener(v ->
                    slidingUpPanelLayout.setPanelState(slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ? SlidingUpPanelLayout.PanelState.COLLAPSED : SlidingUpPanelLayout.PanelState.EXPANDED));

            view.findViewById(R.id.comment_closer).setOnClickListener(view1 -> slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED));


            homeActivity.getObjectSocials(getObjectId(), (likesNo, commentsNo, likedByMe, commentByMe, isLikedByMe) ->
            {
                isObjectLiked = isLikedByMe;
                likeCount = likesNo;
                comment.setVisibility(View.VISIBLE);
                comment.setText(Global.formatText(commentsNo, "comment"));
            }, error -> comment.setVisibility(View.GONE));
        }
        catch (Exception ignored){}
    }

    private String getPageTitle()
    {
        return studyProvider.getTitle();
    }


    /**
     * Parses date as yyyy-MM-dd and steps back day by day to that week's Saturday: a Tuesday goes
     * back three days, and a Saturday stays as it is. It then searches each update archive for
     * "<saturday>.jpg" and stops at the first archive that has it. A new Attachment is returned
     * whether or not the image was found, and any parse error is ignored.
     */
    private Attachment getAttachment()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar c = Calendar.getInstance();
        try
        {
            c.setTime(sdf.parse(date));

            // Go back to the Saturday of the lesson's week
            while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
            {
                c.add(Calendar.DAY_OF_MONTH, -1);
            }
            String saturday = sdf.format(c.getTime());

            for (String file : Global.getUpdateFiles(homeActivity))
            {
                Decompress decompress = new Decompress(Global.getRoot(homeActivity) + "/" + file, "");
                Log.d("xxxxxx", "notifying processing");

                if (decompress.containsFile(saturday + ".jpg"))
                {
                    Log.d("xxxxxx", "notifying found file " + saturday);
                    byte[] data = decompress.readFileAsByteArray(saturday + ".jpg");
                    BitmapFactory.decodeByteArray(data, 0, data.length);
                    break;
                }
            }
        } catch (Exception ignored){}
        return new Attachment();
    }

    private String getPostTitle()
    {
        String s = "Comments on the lesson \"" + studyProvider.getTitle() + "\" - " + studyProvider.getSubtitle();
        return s;
    }

    /**
     * Builds "Lesson_", the first dash-separated part of date (the year for a yyyy-MM-dd date),
     * "_" and the week number from the pager position.
     */
    private String getObjectId()
    {
        String id = Global.split(date, "-")[0];
        Log.d("xxxxxxxx", "Lesson_" + id + "_" + homeActivity.getWeekFromPosition(Global.getIntegerValue(position)));
        return "Lesson_" + id + "_" + homeActivity.getWeekFromPosition(Global.getIntegerValue(position));
    }

    private void shareText()
    {
        // The flag is set before ChapterChooser opens, and the result is returned to the activity
        // with request code 1.
        Global.isMiniBible = true;
        Intent chapterChooser = new Intent(homeActivity, ChapterChooser.class);
        homeActivity.startActivityForResult(chapterChooser, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        homeActivity = (HomeActivity) getActivity();
        // The menu is enabled first, then the "hasmenu" argument may turn it off; with no
        // arguments the exception is ignored and the menu stays on.
        setHasOptionsMenu(true);
        try
        {
            setHasOptionsMenu(getArguments().getBoolean("hasmenu",true));
        }catch (Exception ignored){}
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clearing first drops menu items added by the activity or other fragments, so only this
        // fragment's items appear.
        menu.clear();
        inflater.inflate(R.menu.menu_study_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        int id = item.getItemId();

        // This branch has no return, so the later checks still run and the method ends with the
        // superclass call.
        if(id == R.id.link)
        {
            homeActivity.copyToClipBoard("#SSG/"+date.replace("-","/"),"Link copied to clipboard");
        }
        if (id == R.id.action_goto_lesson)
        {
            new AppUtils(homeActivity).navigateLesson(homeActivity);
            return true;
        }
        // Lists the installed quarters and marks the current one with " <--". Picking one saves
        // it, clears the cached guide list so it is rebuilt, refreshes the adapter with the new
        // count, and moves the pager and title to page 0.
        if (id == R.id.changestudy)
        {
            ArrayList<String> studies = studyGuideDbHelper.getAvailableQuarters();
            ArrayList<DynamicMenuButton> buttons = new ArrayList<>();
            String current =HomeActivity.global.readrec("currentstudy");
            for(String study : studies)
            {
                 String name = study.equalsIgnoreCase(current) ? UpdateAdapter.formatName(study)+" <--": UpdateAdapter.formatName(study);

               buttons.add(new DynamicMenuButton(name, () ->
               {
                   HomeActivity.global.saverec("currentstudy",study);
                   Log.d("xxxxxx", "loading "+study);
                   Global.newAvailableStudyGuides = null;
                   homeActivity.mAdapter.notifyDataSetChanged(Global.getAvailableStudyGuides(homeActivity).size());
                   homeActivity.viewPager.setCurrentItem(0,true);
                   homeActivity.loadPublishedTitle(0);
               }));
            }
            homeActivity.showBottomSheet("Select Study Guide",buttons,R.drawable.def_logo);
            return true;
        }  if (id == R.id.action_goto_update)
        {
            new AppUtils(homeActivity).updateSSG(homeActivity);
            return true;
        }
        if (id == R.id.action_add_translation)
        {
            homeActivity.startActivity(HymnTranslationActivity.class,HomeActivity.NEW_HYMN_INSTALLATION);
            return true;
        }
        if (id == R.id.action_font)
        {
            // The chosen size is saved under this fragment's type, and the adapter is refreshed so
            // the pages are rebuilt.
            new AppUtils(homeActivity).showFontManager(size -> {
                Global.saveFontSize(String.valueOf(size), getType());
                homeActivity.mAdapter.notifyDataSetChanged();
            }, Global.getFontSize(getType()));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private String getEvent()
    {
        return "Lesson Study";
    }


    private String getOwnerId()
    {
        return null;
    }
    private void setUpSlidingLayout()
    {

    }

    /**
     * This value keys the saved font size and the type of the comment thread.
     */
    String getType()
    {
        return "study";
    }


}
