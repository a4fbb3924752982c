/*
 * Handles an alarm broadcast by rescheduling the alarm, then either seeding the next upload time
 * on the first run or, once that time has passed, starting an upload task. The task lives in a
 * shared static field, so a later broadcast can tell whether the previous upload is still running.
 */
package com.quararex.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import unnamed.AlarmCenter;
import unnamed.LocationUploadTask;

public final class LocationUploadReceiver extends BroadcastReceiver
{
    public LocationUploadReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Rescheduling comes before the preferences check, so the alarm is renewed even when
        // preferences are unavailable.
        AlarmCenter.scheduler.reschedule();
        Context appContext = AlarmCenter.getContext();
        if(AlarmCenter.preferences == null)
            return;
        long nextUploadTime = AlarmCenter.preferences.getLong("next_upload_time", -1L);
        boolean firstRun = false;
        // A stored value of -1 means no upload time was ever saved; that run only seeds the time
        // and uploads nothing.
        if(nextUploadTime == -1L)
        {
            firstRun = true;
        } else if(System.currentTimeMillis() > nextUploadTime)
        {
            // A new task starts only when none exists or the last one has finished, so overlapping
            // uploads are avoided.
            if(AlarmCenter.dataStore == null || AlarmCenter.dataStore.getStatus() == AsyncTask.Status.FINISHED)
            {
                AlarmCenter.dataStore = new LocationUploadTask(appContext);
                AlarmCenter.dataStore.execute(new Void[0]);
            }
        }
        if(firstRun)
        {
            // first upload is due one day from now
            appContext.getSharedPreferences("Location", Context.MODE_PRIVATE).edit().putLong("next_upload_time", System.currentTimeMillis() + 0x5265c00L).commit();
        }
    }
}
