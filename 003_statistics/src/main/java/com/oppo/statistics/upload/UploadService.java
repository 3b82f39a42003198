/*
 * A started, unbound service that acts on the task type in each start intent: set debug logging,
 * upload everything now, arm a broadcast receiver, or kill its own process. The record task
 * registers a receiver for the ROM app-change broadcast, with the action chosen by SDK level, and
 * for the close-system-dialogs broadcast. When either arrives, the receiver marks UploadThread as
 * running in the service, queues all uploads and unregisters itself. The hasRegister flag, changed
 * only in synchronized methods, keeps registration and removal paired, so repeated record tasks do
 * not register the receiver twice.
 */
package com.oppo.statistics.upload;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.oppo.statistics.upload.thread.UploadThread;
import com.oppo.statistics.util.LogUtil;

public class UploadService extends Service {

    /**
     * Action that UploadManager.startUploadService puts on its intent, which setPackage then
     * limits to this app.
     */
    public static final String ACTION_SERVICE = "com.oppo.statistics.upload.action";
    //ota change broadcast Action
    private static final String ACTION_OPPO_ROM_APP_CHANGE = "android.intent.action.OPPO_ROM_APP_CHANGE";
    /**
     * Action name used from API 26 on; registerReceiver picks one of the two by SDK level, and
     * onReceive accepts either.
     */
    private static final String ACTION_OPPO_ROM_APP_CHANGE_API26 = "oppo.intent.action.ROM_APP_CHANGE";

    //home key pressed broadcast Action
    private static final String ACTION_HOME = "android.intent.action.CLOSE_SYSTEM_DIALOGS";

    private static final String TAG = UploadService.class.getSimpleName();
    
    public static final String TASK_TYPE = "taskType";
    public static final String TASK_TYPE_RECORD= "taskTypeRecord";
    public static final String TASK_TYPE_UPLOAD= "taskTypeUpload";
    public static final String TASK_TYPE_DEBUG= "taskTypeDebug";
    public static final String TASK_TYPE_KILL= "taskTypeKill";
    
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";   
    
    public static final String IS_DEBUG= "isDebug";
    /**
     * SDK level compared with Build.VERSION.SDK_INT, the same value as Android O.
     */
    private static final int ANDROID_VERSION_O = 26;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("com.android.statistics", TAG+"--android dcs service create!!!");
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
       
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d("com.android.statistics", TAG+"--onStartCommand--intent:"+intent);
        
        // The intent is read without a null check; START_NOT_STICKY below means the system does
        // not restart the service with a null intent.
        String taskType = intent.getStringExtra(TASK_TYPE);
        
        if(null != taskType){
            if(UploadService.TASK_TYPE_DEBUG.equals(taskType)){
                boolean isDebug = intent.getBooleanExtra(IS_DEBUG, false);
                LogUtil.setDebug(isDebug);
            }
            else if(UploadService.TASK_TYPE_UPLOAD.equals(taskType)){
                // The flag is set before uploadAllRecordNow, so it is already in place when the
                // tasks are queued.
                UploadThread.setIsUploadService(true);
                UploadManager.uploadAllRecordNow(getApplicationContext());
            }
            else if(UploadService.TASK_TYPE_RECORD.equals(taskType)){
                UploadThread.setIsUploadService(false);
                // Only arms the receiver; the upload starts later, when one of the watched
                // broadcasts arrives.
                registerReceiver();
            }
            else if(UploadService.TASK_TYPE_KILL.equals(taskType)){
                killSelf();
            }            
        }
        
        return Service.START_NOT_STICKY;
    }
    
    public void killSelf() {
        stopSelf();
        // stopSelf alone would leave the process alive; killProcess on the own pid ends it at
        // once.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    /**
     * True while mAppChangeReceiver is registered; unregistering a receiver that is not registered
     * throws IllegalArgumentException, which this flag avoids.
     */
    private boolean hasRegister = false;

    public synchronized void unregisterReceiver(){
        LogUtil.d("com.android.statistics", TAG+"--unregisterReceiver-hasRegister:"+hasRegister);
        if(hasRegister) {
            // This is the Context overload that takes a receiver, not the no-argument method it is
            // called from.
            unregisterReceiver(mAppChangeReceiver);
            hasRegister = false;
        }
    }
    
    public synchronized void registerReceiver(){
        LogUtil.d("com.android.statistics", TAG+"--registerReceiver-hasRegister:"+hasRegister);
        if(!hasRegister) {
            IntentFilter filter = new IntentFilter();
            if(Build.VERSION.SDK_INT >= ANDROID_VERSION_O){
                LogUtil.d(TAG, "registerReceiver: api 26 or higher");
                filter.addAction(ACTION_OPPO_ROM_APP_CHANGE_API26);
            }else{
                LogUtil.d(TAG, "registerReceiver: api below 26 ");
                filter.addAction(ACTION_OPPO_ROM_APP_CHANGE);
            }
            filter.addAction(ACTION_HOME);
            registerReceiver(mAppChangeReceiver , filter);
            hasRegister = true;
        }
    }
    

    final BroadcastReceiver mAppChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {           
            String action = intent.getAction();
            LogUtil.d(TAG, "mAppChangeReceiver-onReceive-action:"+action);
            
            if(ACTION_OPPO_ROM_APP_CHANGE.equals(action) || ACTION_OPPO_ROM_APP_CHANGE_API26.equals(action)) {
                UploadThread.setIsUploadService(true);
                UploadManager.uploadAllRecordNow(getApplicationContext());
                // Unregistering after the first event means each record task arms the receiver for
                // one upload only.
                unregisterReceiver();
            }
           else if(ACTION_HOME.equals(action)) {
                UploadThread.setIsUploadService(true);
                // The reason extra is only logged; any close-system-dialogs broadcast starts the
                // upload.
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                LogUtil.d(TAG, "mAppChangeReceiver-reason:"+reason);
                UploadManager.uploadAllRecordNow(getApplicationContext());
                unregisterReceiver();
            }
        }
    };

    @Override
    public void onDestroy(){
        super.onDestroy();
        LogUtil.d("com.android.statistics", TAG+"--android dcs service destroy!!!");
        // Unregisters before the process is killed, so the receiver is released together with the
        // service.
        unregisterReceiver();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
}
