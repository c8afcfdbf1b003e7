/*
 * Cycles adverts through a sliding banner on the home screen. run() makes sure a cached advert
 * payload exists, downloading one when the stored "myads" text is under 10 characters. After a
 * one-minute delay it shows the advert at the stored position, slides the banner in and advances
 * the position. The payload and position persist in HomeActivity.global records "myads" and
 * "myadposition", and the in-memory list is a parsed copy that is cleared after each download.
 * Once the position passes the last advert, a new download resets it to 0 and restarts the cycle,
 * and dismissing the banner slides it out and calls run() again.
 */
package com.norvivia.app.aquamou.Dashboard;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.easyandroidanimations.library.Animation;
import com.easyandroidanimations.library.SlideInAnimation;
import com.easyandroidanimations.library.SlideOutAnimation;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.Advert;
import com.norvivia.app.aquamou.Utils.CountdownTimer;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.TaskLoader;
import com.norvivia.app.aquamou.Utils.TimerTickListener;

import java.util.ArrayList;

public class AdvertManager {


    /**
     * 60,000 ms, so each advert appears one minute after run() is scheduled.
     */
    private static int delay = 1000 * 60;
    private HomeActivity homeActivity;
    private Handler handler;


    public AdvertManager(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
        this.handler = new Handler();
        // Looked up once here, so the activity's layout must already be set when the manager is
        // constructed, or the slide animations get a null view.
        slider = homeActivity.findViewById(R.id.advert);

    }

    /**
     * Set by run() and never cleared in this class, so only the first show() starts the cycle and
     * later calls go through dismissAdAndReRun.
     */
    private boolean isRunning = false;

    public void run() {
        isRunning = true;
        // A stored payload shorter than 10 characters counts as absent, so the delay starts only
        // after the download completes; otherwise the cached payload is used straight away.
        if (HomeActivity.global.readrec("myads").length()<10) {
            getAdvertsOnline((b) -> handler.postDelayed(() -> {
                runAnimation();
            }, delay));
        } else {
            handler.postDelayed(() -> {
                runAnimation();
            }, delay);
        }

    }

    private void runAnimation() {
        // advertAnimation changes views, so the delayed callback forces it onto the UI thread.
        homeActivity.runOnUiThread(() -> {
            advertAnimation();
        });
    }

    private void advertAnimation() {
        // A position past the last parsed advert triggers a download that resets the position to
        // 0, after which run() schedules the next showing.
        if (isAdExhausted()) {
            log("ad exhausted");
            getAdvertsOnline((b) -> run());
            return;
        }
        Advert currentAdvert = getCurrentAdvert();
        TextView title = homeActivity.findViewById(R.id.xxtitle);
        TextView subtitle = homeActivity.findViewById(R.id.xxsubtitle);

        log("setting up advert ui " + getAdPosition() + ">>>" + currentAdvert.getTitle());
        title.setText(currentAdvert.getTitle());
        subtitle.setText(currentAdvert.getSubtitle());
            // The close button slides the banner out and restarts the delayed cycle.
            homeActivity.findViewById(R.id.closebtn).setOnClickListener((a) -> {
                dismissAdAndReRun();
            });
        new SlideInAnimation(slider) .setDuration(1000)
                .setDirection(2)
                .setInterpolator(new OvershootInterpolator())
                .setListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The position advances only after the slide-in finishes; showing index 2
                        // stores 3, which the next cycle checks against the list size.
                        setAdPosition(getAdPosition() + 1);
                        CountdownTimer countdownTimer = new CountdownTimer(10, 1000, new TimerTickListener() {
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onTick() {

                            }

                            @Override
                            public void onStart() {

                            }
                        });
                        countdownTimer.run();


                    }

                }).animate();
    }


    /**
     * The slide-out runs on the UI thread, and run() is called only when it ends, so the next
     * advert still waits the full delay or a download.
     */
    public void dismissAdAndReRun() {
        homeActivity.runOnUiThread(() -> {
            new SlideOutAnimation(slider).
                    setDuration(1000)
                    .setDirection(2)
                    .setInterpolator(new OvershootInterpolator())
                    .setListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            run();

                        }
                    })
                    .animate();
        });

    }

    /**
     * The first call starts the cycle; any later call dismisses the current banner, which re-runs
     * the cycle.
     */
    public void show() {
        if(!isRunning) {
            run();

        } else {
            dismissAdAndReRun();
        }

    }

    private void setAdPosition(int i) {
        // Stored as text; getAdPosition reads it back with "0" as the default when no record
        // exists.
        HomeActivity.global.saverec("myadposition", "" + i);
    }

    private int getAdPosition() {
        return Global.getIntegerValue(HomeActivity.global.readrec("myadposition", "0"));

    }

    /**
     * Filled lazily by getCurrentAdvert and cleared after each download, so the next lookup
     * re-parses the new payload.
     */
    private final ArrayList<Advert> advertArrayList = new ArrayList<>();
    private View slider;

    /**
     * Positions index the list from 0; an out-of-range position yields a blank Advert instead of
     * throwing.
     */
    private Advert getCurrentAdvert() {
        if (advertArrayList.size() < 1)
            advertArrayList.addAll(Advert.parse(HomeActivity.global.readrec("myads")));
        Advert advert = new Advert();
        log("getting current ad " + advertArrayList.size() + ">>>" + getAdPosition());
        try {
            return advertArrayList.get(getAdPosition());
        } catch (Exception ex) {
            return advert;
        }
    }

    /**
     * Re-parses the stored payload on every call; with 3 adverts, positions 0 to 2 are not
     * exhausted and 3 is. Any exception while reading or parsing also counts as exhausted.
     */
    private boolean isAdExhausted() {
        try {
            if (Advert.parse(HomeActivity.global.readrec("myads")).size() >= (getAdPosition() + 1)) {
                return false;
            }

        } catch (Exception ex) {

        }
        return true;
    }

    private void log(String s) {
        Log.d("akfalskdjfas>>>", s);
    }

    /**
     * On success the stored payload is replaced, the position reset to 0 and the parsed list
     * cleared before the listener runs. On error a TaskLoader task repeats the download and calls
     * run() on success, so each failure queues another attempt.
     */
    final void getAdvertsOnline(OnActionCompleteListener onActionCompleteListener) {
                log("checking ad online " + getAdPosition());
                InternetReader reader = new InternetReader(homeActivity);
                reader.setUrl("functions.php?getadverts=true");
                reader.addParams("myid", homeActivity.getMyAccountSingleton().getId());
                // The position is sent as it stands, before the success handler resets it to 0.
                reader.addParams("position", String.valueOf(getAdPosition()));
                reader.setShowProgress(false);

                reader.setOnInternetCompleteListener((s) -> {
                    setAdPosition(0);
                    HomeActivity.global.saverec("myads", s);
                    advertArrayList.clear();
                    onActionCompleteListener.onComplete("");
                });
                reader.setOnErrorListener((s) -> {

                    new TaskLoader(5, homeActivity, new TaskLoader.OnTaskActionCompleteListener() {
                        @Override
                        public Object runTask() {
                            getAdvertsOnline((b)->run());
                            return null;
                        }

                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onComplete(Object o) {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    }).start();

                });
                reader.start();

    }
}
