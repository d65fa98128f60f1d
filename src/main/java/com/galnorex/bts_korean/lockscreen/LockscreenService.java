/*
 * Keeps a notification up while the lock screen is on and starts LockScreenActivity in a new task
 * each time the screen turns on. onCreate posts the notification, making the service foreground on
 * Android O and later, then registers the receiver. onDestroy reverses both steps, using the
 * notificationId from MyApplication for posting and cancelling. onStartCommand returns
 * START_STICKY, so the system may recreate the service after killing it.
 */
package com.galnorex.bts_korean.lockscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.galnorex.bts_korean.MyApplication;
import com.galnorex.bts_korean.R;
import com.galnorex.bts_korean.activity.SettingsActivity;

/**
 * A service that shows an ongoing notification and opens LockScreenActivity whenever the screen
 * turns on. The receiver is registered in onCreate and unregistered in onDestroy.
 */
public class LockscreenService extends Service {

   private final String TAG = "LockscreenService";
   /**
    * Holds the start id of the most recent onStartCommand call.
    */
   private int mServiceStartId = 0;

   private BroadcastReceiver mLockscreenReceiver;

   private NotificationManager mNM;
   /**
    * Set to the service itself in onCreate and used as the context for the activity intent.
    */
   private Context mContext = null;

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      mContext = this;


      mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
      // Android O and later need a channel and startForeground; earlier versions post a plain
      // notification with notify.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
        showNotificationOreo();
      }
      else {
        showNotification();
      }

      // Created and registered here, once per service instance. Screen-on broadcasts reach only
      // receivers registered in code, so this one is registered at runtime in stateRecever.
      mLockscreenReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            // A null context makes the receiver return without acting.
            if( context == null)
               return;

            // we'll show lockscreen in below intent list
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)
               && !intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)
               && !intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)
               && !intent.getAction().equals(Intent.ACTION_BATTERY_LOW)
               && !intent.getAction().equals(Intent.ACTION_CALL)
               && !intent.getAction().equals(Intent.ACTION_ANSWER)) {

                startLockscreenActivity();
            }
         }
      };
      stateRecever(true);
   }



    private void showNotification() {
        CharSequence text = getResources().getString(R.string.lockscreenOn);
        Intent intent = new Intent(this, SettingsActivity.class);
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        // setOngoing keeps the user from swiping the notification away while the service runs.
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_r)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setContentText(text)
                .setContentIntent(mPendingIntent)
                .setOngoing(true).build();


        mNM.notify(((MyApplication) this.getApplication()).notificationId, notification);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void showNotificationOreo() {
        Intent intent = new Intent(this, SettingsActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        // The channel id given here must match the one created below, or the notification has no
        // channel on Android O and later.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "robin")
                .setSmallIcon(R.drawable.ic_stat_r)
                .setContentText(getResources().getString(R.string.lockscreenOn))
                .setContentIntent(pendingIntent);

        // Always true here, since showNotificationOreo is only called from the Android O branch of
        // onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // Creating a channel whose id already exists does not add a second one, so a
                // recreated service can run this again.
                NotificationChannel notificationChannel = new NotificationChannel("robin", "sss", importance);
                notificationChannel.setDescription("robin");
                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        Notification note = builder.build();

        // Posts the notification through startForeground with the shared id, so the cancel in
        // onDestroy removes the same notification.
        startForeground(((MyApplication) this.getApplication()).notificationId, note);
    }


    @Override
   public void onDestroy() {
      stateRecever(false);
      mNM.cancel(((MyApplication) this.getApplication()).notificationId);
   }


   /**
    * After a sticky restart the system may pass a null intent; the two log lines tell a fresh
    * start from such a restart.
    */
   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      mServiceStartId = startId;

      if( intent != null) {
         Log.d(TAG, "LockscreenService onStartCommand intent  existed");
      }
      else
         Log.d(TAG, "LockscreenService onStartCommand intent NOT existed");

      // We want this service to continue running until it is explicitly
      // stopped, so return sticky.
      return START_STICKY;
   }


   private void startLockscreenActivity() {
      Intent intent = new Intent(mContext, LockScreenActivity.class);
      // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context rather than
      // from an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
   }


   private void stateRecever( boolean bRegister) {
      if( bRegister) {
         IntentFilter mInter = new IntentFilter();
         mInter.addAction(Intent.ACTION_SCREEN_ON);
         mInter.addAction(Intent.ACTION_POWER_CONNECTED);
         mInter.addAction(Intent.ACTION_POWER_DISCONNECTED);
         mInter.addAction(Intent.ACTION_BATTERY_LOW);
         mInter.addAction(Intent.ACTION_CALL);
         mInter.addAction(Intent.ACTION_ANSWER);
         // Registered for all six actions at once; onReceive decides which of them leads to the
         // lock screen.
         registerReceiver(mLockscreenReceiver, mInter);
      }
      else {
         // Unregistering a receiver that was never registered throws IllegalArgumentException.
         // This path relies on onCreate having registered it.
         if( mLockscreenReceiver != null) {
            unregisterReceiver(mLockscreenReceiver);
         }
      }
   }
}
