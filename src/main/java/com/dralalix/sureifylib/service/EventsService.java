/*
 * Runs DataController.sync() over and over, one interval apart, for as long as the service exists.
 * onCreate builds a Handler and a Runnable that syncs and then posts itself again, so each run
 * schedules the next one. onDestroy removes that Runnable to end the chain. The first sync runs
 * one interval after creation, not right away.
 */
package com.dralalix.sureifylib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.dralalix.sureifylib.sureifydata.controller.DataController;

/**
 * Service that syncs data through DataController.
 * The sync runs once every minute.
 */
public class EventsService extends Service {

    public Context context = this;
    public Handler handler = null;
    /**
     * 1 × 60 × 1000 = 60,000 milliseconds, one minute between syncs.
     */
    private final int INTERVAL_TIME = 1 * 60 * 1000;
    public static Runnable runnable;


    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // A Handler made without a Looper binds to the calling thread's Looper, and onCreate runs
        // on the main thread, so each sync also runs on the main thread.
        handler = new Handler();
        runnable = new Runnable() {
            public void run() {
                new DataController(context).sync();

                // Reschedule the repeater
                handler.postDelayed(this, INTERVAL_TIME);
            }
        };
        // Schedule the repeater
        handler.postDelayed(runnable, INTERVAL_TIME);
        Log.d("Sureifyservice", "oncreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Sureifyservice", "onstartCommand");
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // start intents are pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Log.d("Sureifyservice", "onbind");
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d("Sureifyservice", "ondestroy");
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

}
