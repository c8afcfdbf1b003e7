/*
 * Runs a listener's work on a background thread through AsyncTask and reports back on the UI
 * thread. start() calls onPreExecute on the UI thread and waits the given delay on a Handler. It
 * then runs a CountdownTimer, whose completion calls execute(). doInBackground returns the result
 * of runTask, and onPostExecute passes it to onComplete. Progress sent with publishTaskProgress
 * reaches onProgress.
 */
package com.norvivia.app.aquamou.Utils;

import android.os.AsyncTask;
import android.os.Handler;

import com.norvivia.app.aquamou.ManagedActivity;

public class TaskLoader extends AsyncTask {
    ManagedActivity homeActivity;
    OnTaskActionCompleteListener onActionCompleteListener;
    /**
     * Delay in milliseconds before the task is started; 0 with the two-argument constructor.
     */
    int delay = 0;

    public TaskLoader(int delay, ManagedActivity homeActivity, OnTaskActionCompleteListener onActionCompleteListener) {
        this.delay = delay;
        this.onActionCompleteListener = onActionCompleteListener;
        this.homeActivity = homeActivity;
    }

    public TaskLoader(ManagedActivity homeActivity, OnTaskActionCompleteListener onActionCompleteListener){
        this(0, homeActivity, onActionCompleteListener);
    }

    /**
     * Returns this so calls can be chained. The Handler uses the calling thread's Looper, so that
     * thread must have one. An AsyncTask can run only once, so calling start a second time fails
     * when execute is called again.
     */
    public TaskLoader start(){
        homeActivity.runOnUiThread(() -> onActionCompleteListener.onPreExecute());
        new Handler().postDelayed(() -> {
            new CountdownTimer(1, 0, new TimerTickListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onTick() {

                }

                @Override
                public void onComplete() {
                    execute();
                }
            }).run();

        }, delay);

        return TaskLoader.this;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Runs off the UI thread, so runTask must not touch views.
        Object o = onActionCompleteListener.runTask();
        return o;
    }

    @Override
    protected void onPostExecute(Object o) {
        // onPostExecute already runs on the UI thread, so runOnUiThread calls the listener at
        // once.
        homeActivity.runOnUiThread(() -> onActionCompleteListener.onComplete(o));
    }

    public void publishTaskProgress(int progress){
        publishProgress(progress);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
        // The first value must be an Integer, as publishTaskProgress passes it; any other type
        // throws ClassCastException.
        int progress = (int) values[0];
        // AsyncTask calls this on the UI thread, so onProgress may update views.
        onActionCompleteListener.onProgress(progress);
    }

    public interface OnTaskActionCompleteListener {
        void onPreExecute();
        void onComplete(Object o);
        Object runTask();
        void onProgress(int progress);
    }
}
