package com.norvivia.app.aquamou.Utils;

import android.os.Handler;

/**
 * Must be posted once by the caller. Each run reposts itself after delay ms. With time=3, runs 1 to
 * 3 call onTick and run 4 calls onComplete.
 */
public class CountdownTimer implements Runnable{

    int time,delay,counter=0;
    Handler handler;
    TimerTickListener timerTickListener;

    public CountdownTimer
            (int time, int delay, TimerTickListener timerTickListener) {
        this.time = time;
        this.delay = delay;
        this.timerTickListener = timerTickListener;
        // Handler() binds to the current thread's Looper, so construct this on a Looper thread.
        this.handler = new Handler();

        // onStart fires in the constructor, before any tick.
        timerTickListener.onStart();
    }

    public CountdownTimer reset(){
        counter=0;
        return this;
    }
    @Override
    public void run() {

        counter++;

        if(counter>time){

            timerTickListener.onComplete();

        }else {
            timerTickListener.onTick();
            handler.postDelayed(this, delay);
        }


    }

    public int getCurrentCount() {
        return counter;
    }
    
    public int getTimeLeft(){
        return time-counter;
    }
}
