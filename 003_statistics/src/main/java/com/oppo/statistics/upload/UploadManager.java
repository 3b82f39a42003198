/*
 * Turns stored records into upload tasks on UploadThread and keeps a synchronized running count.
 * uploadRecord queues the record's type at once if the strategy marks it timely. Then, if the
 * upload period has passed since the last stored upload time, it stores the new time and queues
 * every gap type and every timely type. uploadAllRecordNow queues both lists with no delay, and
 * startUploadService passes a task type to UploadService.
 */
package com.oppo.statistics.upload;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.oppo.statistics.data.StatisticBean;
import com.oppo.statistics.storage.AppPrefs;
import com.oppo.statistics.upload.thread.UploadThread;
import com.oppo.statistics.util.LogUtil;

import java.util.List;

public class UploadManager {

    /**
     * Delay in milliseconds for queued tasks; uploadRecord sets it on entry and resets it to zero
     * before it returns.
     */
    private static long sUploadDelayTime = 0;
    /**
     * Running counter changed by changeCount and clamped at zero.
     */
    private  static int count = 0;
    
    public static final int MaxRecordCount = 30;
    
    public static synchronized void changeCount(int i){
        count = count+i;
        if(count<0){
            LogUtil.d("com.android.statistics", "changeCount--count:"+count + ",i"+i);
            count = 0;
        }        
    }
    
    public static synchronized void resetCount(){
        count = 0;
    }
    
    public static synchronized int getCount(){
        return count;
    }


    public static   void startUploadService(Context ctx,String taskType){
        Intent service = new Intent(UploadService.ACTION_SERVICE);
        service.putExtra(UploadService.TASK_TYPE, taskType);
        // Setting the package makes the intent explicit, which the platform requires for starting
        // a service.
        service.setPackage(ctx.getPackageName());
        try {
            // Background start limits can make this throw; the error is logged and the start is
            // dropped.
            ctx.startService(service);
        } catch (IllegalStateException e) {
            Log.e("com.android.statistics", "startService error: "+e.toString());
        }
    }
    
    public static synchronized void uploadRecord(Context ctx,StatisticBean record){
        // Stored in seconds, so 5 becomes 5000 ms.
        sUploadDelayTime = AppPrefs.getUploadDelayTime(ctx) * 1000L;
        
        int type = record.getDataType();
        //if need to timely upload.
        if(StrategyManager.isTimelyUpload(ctx, type)){
            LogUtil.d("com.android.statistics", "uploadRecord:upload timely.");
            UploadThread.addTask(ctx, type,sUploadDelayTime);
        }
        
        //GapUpload        
        long preUpdate = AppPrefs.getUploadTime(ctx);
        long now = System.currentTimeMillis();
        long gap = now - preUpdate;
        // Stored in minutes, so 30 gives 1,800,000 ms; if the last upload was 2,000,000 ms ago,
        // the gap branch runs.
        long period = StrategyManager.getUploadPeriod(ctx) * 60000L;
        LogUtil.d("com.android.statistics", "uploadRecord--type:"+type+",gap:"+gap+",period:"+period+",gap>=period:"+(gap>=period));
        //do gap upload.
        if(gap>=period){
            //update upload time.
            AppPrefs.setUploadTime(ctx, now);
            
            //upload gaped data.
            List<Integer> gapList = StrategyManager.getGapUploadList(ctx);
            uploadData(ctx,gapList,sUploadDelayTime);
            
            //upload timely data.
            List<Integer> timelyList = StrategyManager.getTimelyUploadList(ctx);
            // Timely types are queued here as well, so a timely type can be queued both above and
            // here in the same call.
            uploadData(ctx,timelyList,sUploadDelayTime);
        }
        
        sUploadDelayTime = 0;
    }
    
    public static synchronized void uploadAllRecordNow(Context ctx){
        //upload gaped data.
        List<Integer> gapList = StrategyManager.getGapUploadList(ctx);
        uploadData(ctx,gapList,0);
        
        //upload timely data.
        List<Integer> timelyList = StrategyManager.getTimelyUploadList(ctx);
        uploadData(ctx,timelyList,0);
        
        LogUtil.d("com.android.statistics", "uploadAllRecordNow--gapList:"+(null != gapList?gapList.size():0) + ",timelyList:" + (null != timelyList ? timelyList.size():0));
        sUploadDelayTime = 0;
        
    }
    
    private static void  uploadData(Context ctx,List<Integer> uploadTypeList,long delayTime){
        if(null != uploadTypeList && uploadTypeList.size()>0){
            for(Integer type:uploadTypeList){
                UploadThread.addTask(ctx,type,delayTime);
            }
        }
        
    }
    
}
