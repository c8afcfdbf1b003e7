/*
 * Counts seconds on a background thread and notifies a listener: onHopStarted fires on the first
 * tick, onHop after each one-second sleep, and OnTimeExceeded once the count passes the limit,
 * which also ends the loop. start launches the thread built in the constructor, restart resets the
 * count and runs a new thread, and stopTimer clears the volatile flag the loop checks.
 */
package com.norvivia.app.aquamou.Utils;

public class HopTimer {
    /**
     * Limit in ticks of one second: with 20, OnTimeExceeded fires on the 21st tick, about 20
     * seconds in.
     */
    private int MaxTimeForCompleteConnection = 20;
    private int currentTime = 0;
    private volatile boolean accountIsStillConnecting = true;
    private Thread connectionThread;
    private HopTimeListener hopTimeListener;

    public HopTimer(int MaxTimeForCompleteConnection, HopTimeListener hopTimeListener) {
        this.MaxTimeForCompleteConnection = MaxTimeForCompleteConnection;
        if (this.hopTimeListener == null)
            this.hopTimeListener = hopTimeListener;

        if (connectionThread == null)
            connectionThread = new Thread(new ConnectionThread());

    }

    /**
     * Returns true until the loop flag has been cleared by stopTimer or by a timeout.
     */
    public boolean isRunning(){
        return accountIsStillConnecting;
    }
    public void stopTimer() {
        currentTime = 0;
        accountIsStillConnecting = false;
    }

    public void restart() {
        currentTime = 0;
        accountIsStillConnecting = true;
        // The loop runs on a fresh thread, since a finished thread cannot be started again.
        connectionThread = new Thread(new ConnectionThread());
        connectionThread.start();
    }

    public void start() {

        // join returns at once for a thread that has not started and otherwise waits for the loop
        // to end; starting the same thread a second time throws, and the exception is swallowed,
        // so use restart to run again.
        try {
            connectionThread.join();
        } catch (Exception ignored) {
        }
        try {
            connectionThread.start();
        } catch (Exception ignor) {
        }
    }

    // Ticks once a second until stopped or the time limit is exceeded
    private class ConnectionThread implements Runnable {

        @Override
        public void run() {
            while (accountIsStillConnecting) {
                currentTime++;

                if (currentTime <= MaxTimeForCompleteConnection) {
                    if (currentTime == 1) hopTimeListener.onHopStarted();

                } else {
                    stopTimer();
                    hopTimeListener.OnTimeExceeded();
                }


                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }

                // Called after every sleep, including the pass on which the limit was exceeded.
                hopTimeListener.onHop();

            }

        }


    }

    public interface HopTimeListener {
        void onHopStarted();

        void OnTimeExceeded();

        void onHop();
    }
}
