/*
 * Downloads one file for an inspection inside a started service and reports its progress and
 * outcome through the AppConfig objects. onStartCommand copies the intent extras into static
 * fields, promotes the service to the foreground with notification id 1 when a url is present, and
 * then calls beginDownload. beginDownload enqueues a Fetch request under the app's files directory
 * and attaches a listener that posts progress and errors. onCompleted, onError or a failed enqueue
 * sets iscompleted, closes Fetch and stops the service, and onDestroy then posts "completed" and
 * closes Fetch if it is still open.
 */
package com.zalranor.inspectionreporttool;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;

import helperClass.AppConfig;
import helperClass.FileUploadDownload;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {
    /**
     * Stays 0 until onStarted sees the event for this service's request, and onWaitingNetwork
     * resumes whatever id it holds.
     */
    int downloadID = 0;
    /**
     * These static fields are overwritten by every onStartCommand, so they hold the values of the
     * most recent start and are shared by every instance of the class.
     */
    public static String url= "";
    public static String filename= "";
    private static String inspectionId = "";
    private static String inspectionName = "";

    PendingIntent contentIntent;
    /**
     * The same id is used to create the channel and to tag the notification in initChannels, so
     * the notification is posted on that channel on API 26 and later.
     */
    final String CHANNEL_ID = "10001";
    final String CHANNEL_NAME = "Default";
    Fetch fetch;

    FileUploadDownload fileUploadDownload;
    NotificationManager notificationManager;
    ArrayList<DownloadFilesResponseModel.DownloadEntityList> downloadEntityLists = new ArrayList<>();
    int urlNum=0;
   /**
    * Set only by the terminal paths in beginDownload and read once in onDestroy.
    */
   Boolean iscompleted =false;

    @Override
    public int onStartCommand(Intent intent,  int flags, int startId) {
        // With no intent there is nothing to download, so the service stops itself at once.
        if (intent != null) {
            fileUploadDownload=new FileUploadDownload(getApplicationContext());
            Log.e("dservice","onStartCommand");

            url = intent.getStringExtra("url");
            filename = intent.getStringExtra("filename");
            inspectionId = intent.getStringExtra("inspectionId");
            inspectionName = intent.getStringExtra("inspectionName");

            // Both branches post and promote notification id 1, so the foreground notification is
            // the one the user sees; a null url skips promotion entirely.
            if(url!=null) {
                // Notification channels exist only from API 26, so older versions build a
                // channel-less notification with NotificationCompat instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    initChannels(DownloadService.this, "Downloading Files", "IRT");
                } else {

                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(DownloadService.this);
                    Notification notification;
                    builder.setSmallIcon(R.drawable.app_icon)
                            .setContentTitle("IRT")
                            .setContentIntent(contentIntent)
                            .setContentText("Downloading Files");
                    notification = builder.build();
                    notificationManager.notify(1, notification);
                    startForeground(1, notification);
                }
            }
            beginDownload(url,filename,inspectionId);
        } else {
            stopSelf();
        }
        // START_NOT_STICKY keeps the system from recreating the service after it is killed, so an
        // interrupted download is not restarted from here.
        return Service.START_NOT_STICKY;
    }
    public void beginDownload(String url,String filename,String inspectionId){
        // Posted before the request is built, so observers see "started" even if enqueuing fails
        // later.
        AppConfig.getDwnldstarted().postValue("started");

        final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(DownloadService.this)
                .enableRetryOnNetworkGain(true)
                .build();
        fetch = Fetch.Impl.getInstance(fetchConfiguration);
        Log.e("fetchurl",url);
        // For inspectionId "42" and filename "a.jpg" the target is
        // filesDir/VesselInspection/42/Images/a.jpg; onError rebuilds the same path to delete the
        // file, so the two must stay in step.
        Request request = new Request(url,getFilesDir().getAbsolutePath()+"/VesselInspection/"+inspectionId+"/Images/"+filename);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        request.addHeader("clientKey","YOUR_CLIENT_KEY");
        // The failure callback also sets iscompleted, so onDestroy posts "completed" after this
        // "error" as well.
        fetch.enqueue(request, updatedRequest -> {
            //Request was successfully enqueued for download.

        }, error -> {
            //An error occurred enqueuing the request.
            AppConfig.getDwnlderror().postValue("error");
            stopForeground(true);
            stopSelf();
            iscompleted=true;
        });
        // Registered after enqueue, and removed again in onCompleted and onError so a closed Fetch
        // receives no more callbacks through it.
        FetchListener listener = new FetchListener() {

            @Override
            public void onWaitingNetwork(@NonNull Download download) {
                fetch.resume(downloadID);
            }

            @Override
            public void onStarted(@NonNull Download download, @NonNull List<? extends DownloadBlock> downloadBlocks, int i) {
                System.out.println("request "+request.getId());
                System.out.println("download "+download.getId());
                // Compares ids so that only events for this service's request update downloadID.
                if (request.getId() == download.getId()){
                    downloadID = download.getId();
                }

            }

            @Override
            public void onAdded(@NonNull Download download) {

            }

            @Override
            public void onQueued(@NonNull Download download, boolean b) {
                int request_id = request.getId();
                int download_id = download.getId();
            }

            @Override
            public void onCompleted(@NonNull Download download) {
                Log.e("fetch","onCompleted"+download.getUrl());
                    // The listener is removed before close so that no further callbacks reach a
                    // service that is stopping.
                    fetch.removeListener(this);
                    fetch.close();
                    stopForeground(true);
                    stopSelf();
                    // iscompleted is also set true in onError and when enqueuing fails, so
                    // onDestroy posts "completed" after any outcome.
                    iscompleted=true;
            }

            @Override
            public void onError(@NonNull Download download, @NonNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
                // Deletes any partly written file at the target path so a failed download leaves
                // no incomplete image behind.
                File file = new File(getFilesDir().getAbsolutePath()+"/VesselInspection/"+inspectionId+"/Images/"+filename);
                if(file.exists())
                {
                    file.delete();
                }
                System.out.println("Error while downloading "+error.getHttpResponse());
                AppConfig.getDwnlderror().postValue("error");
                fetch.removeListener(this);
                fetch.close();
                stopForeground(true);
                stopSelf();
                iscompleted=true;
            }

            @Override
            public void onDownloadBlockUpdated(@NonNull Download download, @NonNull DownloadBlock downloadBlock, int i) {

            }

            @Override
            public void onProgress(@NonNull Download download, long l, long l1) {

                // Fetch reports progress as a percentage of the file, which is forwarded as-is to
                // observers on every update.
                int progress = download.getProgress();
                System.out.println("progress" + progress);
                AppConfig.getDwnldprgress().postValue(progress);
            }

            @Override
            public void onPaused(@NonNull Download download) {
                fetch.pause(download.getId());
            }

            @Override
            public void onResumed(@NonNull Download download) {
                fetch.resumeAll();
            }

            @Override
            public void onCancelled(@NonNull Download download) {

            }

            @Override
            public void onRemoved(@NonNull Download download) {

            }

            @Override
            public void onDeleted(@NonNull Download download) {

            }
        };
        fetch.addListener(listener);

    }

    private  boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
    /**
     * On API 26 and later this creates, or updates if it already exists, the channel, then posts
     * notification id 1 and promotes the service with it.
     */
    public void initChannels(Context context,String text,String title) {
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setShowBadge(true);
        // Replaces the "Default" name passed to the constructor, so the channel is listed as
        // "IRT".
        notificationChannel.setName("IRT");
        notificationChannel.setDescription(text);
        notificationManager.createNotificationChannel(notificationChannel);
        Notification notification = new Notification.Builder(this)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.app_icon)
                .setChannelId(CHANNEL_ID)
                .setContentIntent(contentIntent)
                .build();
        notificationManager.notify(1, notification);
        startForeground(1, notification);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Only logs; removing the task does not stop the download or the service here.
        super.onTaskRemoved(rootIntent);
        Log.e("onTaskRemoved","onTaskRemoved");
    }

    @Override
    public void onDestroy() {
        // The flag is true only if onCompleted, onError or a failed enqueue ran, so a service
        // stopped by a null intent posts nothing here.
        if(iscompleted){
            AppConfig.getDwnldcmplted().postValue("completed");
        }
        try{
            // Fetch may already have been closed by onCompleted or onError, so it is closed only
            // if still open, and any exception is logged rather than allowed to break shutdown.
            if(fetch!=null&&!fetch.isClosed()){
                fetch.close();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
        Log.e("Deservice", "onDestroy");
    }
}
