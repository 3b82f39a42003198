/*
 * Most methods run one upload pass for one kind of stored record. They check connectivity, read
 * the pending rows through DBHandler and send them with HttpRequestHelper. Only when the send
 * reports success do they remove what was sent and return how many records went up. An early exit
 * (no network, nothing stored, an empty packed body or a failed send) returns 0 and keeps the rows
 * for a later pass. Exception, app-log, base-event and page-visit records are first packed into a
 * JSON string by JsonProvider, while app-start, user-action and download-action lists go to the
 * helper as beans. updateServerConfig instead refreshes configuration, and uploadSpecialAppStart
 * sends one record per request.
 */
package com.oppo.statistics.upload;

import android.content.Context;
import android.text.TextUtils;

import com.oppo.statistics.data.AppLogBean;
import com.oppo.statistics.data.AppStartBean;
import com.oppo.statistics.data.BaseEventBean;
import com.oppo.statistics.data.DownloadActionBean;
import com.oppo.statistics.data.ExceptionBean;
import com.oppo.statistics.data.NativeInfoBean;
import com.oppo.statistics.data.PageVisitBean;
import com.oppo.statistics.data.SpecialAppStartBean;
import com.oppo.statistics.data.UserActionBean;
import com.oppo.statistics.net.HttpRequestHelper;
import com.oppo.statistics.provider.JsonProvider;
import com.oppo.statistics.storage.DBHandler;
import com.oppo.statistics.storage.AppPrefs;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.data.NetworkUtil;
import com.oppo.statistics.data.DateUtil;

import java.util.LinkedList;
import java.util.List;

public class UploadModel {
    
    public  int uploadException(Context ctx) {
        if(!NetworkUtil.isConnected(ctx)) {
            return 0;
        }
        
        LinkedList<ExceptionBean> exceptionBeans = DBHandler.readException(ctx);
        if(null == exceptionBeans || exceptionBeans.isEmpty()) {
            return 0;
        }
               
        // This size, read before sending, is the amount returned after success.
        int infocount = exceptionBeans.size();      
        String requestBody = JsonProvider.packException(ctx, exceptionBeans);
        if(TextUtils.isEmpty(requestBody)){
            return 0;
        }
                
        // Rows are removed only after a successful send. Exception rows are removed by handing
        // back the sent beans, while most kinds below pass only the count.
        boolean uploadResult = HttpRequestHelper.uploadException(ctx, requestBody);        
        if(uploadResult){
            DBHandler.clearUploadedInfoOfException(ctx, exceptionBeans);
            return infocount;
        }
        else{           
            return 0;
        }
    }
    
    public  int uploadAppLog(Context ctx) { 
        if(!NetworkUtil.isConnected(ctx)){
            return 0;
        }
       
        LinkedList<AppLogBean> appLogBeans = DBHandler.readAppLog(ctx);
        if(null == appLogBeans || appLogBeans.isEmpty()){
            return 0;
        }
               
        int infocount = appLogBeans.size();      
        String requestBody = JsonProvider.packAppLog(ctx, appLogBeans);
        if(TextUtils.isEmpty(requestBody)){
            return 0;
        }
        
        boolean uploadResult = HttpRequestHelper.uploadAppLog(ctx, requestBody);        
        if(uploadResult){
            // Only the number sent is passed to DBHandler, so 30 records read means 30 records
            // cleared.
            DBHandler.clearUploadedInfoOfAppLog(ctx, infocount);
            return infocount;
        }
        else{           
            return 0;
        }
        
    }
    
    public  int uploadBaseEvent(Context ctx) {
        if(!NetworkUtil.isConnected(ctx)) {
            return 0;
        }

        LinkedList<BaseEventBean> baseEventBeans = DBHandler.readBaseEvent(ctx);
        if(null == baseEventBeans || baseEventBeans.isEmpty()){
            return 0;
        }
               
        int infocount = baseEventBeans.size();      
        String requestBody = JsonProvider.packBaseEvent(ctx, baseEventBeans);
        if(TextUtils.isEmpty(requestBody)){
            return 0;
        }
        
        boolean uploadResult = HttpRequestHelper.uploadBaseEvent(ctx, requestBody);        
        if(uploadResult){
            // Cleared by count, as for app logs.
            DBHandler.clearUploadedInfoOfBaseEvent(ctx,infocount);
            return infocount;
        }
        else{
            return 0;
        }
        
    }
    
    public  int uploadPageVisit(Context ctx) {
        if(!NetworkUtil.isConnected(ctx)) {
            return 0;
        }
        LinkedList<PageVisitBean> pageVisitBeans = DBHandler.readPageVisit(ctx);
        if(null == pageVisitBeans || pageVisitBeans.isEmpty()){
            return 0;
        }
                       
        int infocount = pageVisitBeans.size(); 
        //packup requestBody       
        String requestBody = JsonProvider.packPageVisit(ctx,pageVisitBeans);
        if(TextUtils.isEmpty(requestBody)){
            return 0;
        }
        
        boolean uploadResult = HttpRequestHelper.uploadPageVisit(ctx, requestBody);
        if(uploadResult){
            // Cleared by count, as for app logs.
            DBHandler.clearUploadedInfoOfPageVisit(ctx,infocount);
            return infocount;
        }
        else{
            return 0;
        }
    }
    
    /**
     * Unlike the packed uploads above, the bean list goes to the helper unchanged, and anything
     * the helper throws reaches the caller instead of becoming 0.
     */
    public  int uploadAppStart(Context ctx) throws Exception {
        LogUtil.i("DCS","====uploadAppStart====");
        if(!NetworkUtil.isConnected(ctx)) {
            return 0;
        }
        List<AppStartBean> appStartBeans = DBHandler.readAppStart(ctx);
        if(appStartBeans == null || appStartBeans.isEmpty()){
            return 0;
        }
        
        int infocount = appStartBeans.size();
        LogUtil.i("DCS","====uploadAppStart====infocount:"+infocount);
        boolean uploadResult = HttpRequestHelper.uploadAppStart(ctx, appStartBeans);
        LogUtil.i("DCS","====uploadAppStart====uploadResult:"+uploadResult);
        if(uploadResult){
            DBHandler.clearUploadedInfoOfAppStart(ctx, infocount);
            return infocount;
        }
        else{                       
            return 0;
        }

    }

    public  int uploadUserAction(Context ctx) throws Exception {
        if(!NetworkUtil.isConnected(ctx)) {
            return 0;
        }
        List<UserActionBean> userActionBeans = DBHandler.readUserAction(ctx);
        if(userActionBeans == null || userActionBeans.isEmpty()){
            return 0;
        }
        
        int infocount = userActionBeans.size();
        boolean uploadResult = HttpRequestHelper.uploadUserAction(ctx, userActionBeans);
        
        if(uploadResult){
            // User-action rows are removed by handing back the sent beans rather than a count.
            DBHandler.clearUploadedInfoOfUserAction(ctx, userActionBeans);
            return infocount;
        }
        else{
            return 0;
        }
    }
    
    
    public  int uploadDownloadAction(Context ctx) throws Exception {
        if(!NetworkUtil.isConnected(ctx)) {
            return 0;
        }
        List<DownloadActionBean> downloadActionBeans = DBHandler.readDownloadAction(ctx);
        if(downloadActionBeans == null || downloadActionBeans.isEmpty()){
            return 0;
        }
        
        int infocount = downloadActionBeans.size();
        boolean uploadResult = HttpRequestHelper.uploadDownloadAction(ctx, downloadActionBeans);
        
        if(uploadResult){
            // Cleared by count, like app-start rows.
            DBHandler.clearUploadedInfoOfDownloadAction(ctx, infocount);
            return infocount;
        }
        else{
            return 0;
        }
    }
    
     /**
      * Returns 0 on every path, so success shows only as a new config time in AppPrefs.
      */
     public  int updateServerConfig(Context ctx) throws InterruptedException {
         if(!NetworkUtil.isConnected(ctx)) {
             return 0;
         }
         
         NativeInfoBean nativeInfo = NativeInfoBean.getNativeInfo(ctx);
         boolean updateResult = HttpRequestHelper.updateServerConfig(ctx, nativeInfo);
         
         //update update_config_time only when the update succeeded.
         if(updateResult){
             long currTime = DateUtil.currentTimeMillis();
             AppPrefs.setUpdateConfigTime(ctx, currTime);
         }
                
        return 0;
     }
     
     public  int uploadSpecialAppStart(Context ctx){                 
         if(!NetworkUtil.isConnected(ctx)) {
             return 0;
         }
         
         List<SpecialAppStartBean> specialAppStartBeans = DBHandler.readSpecialAppStart(ctx);         
         
         if(specialAppStartBeans == null || specialAppStartBeans.isEmpty()){
             return 0;
         }
         
         // One request per bean; count tracks the successful sends, so a pass that stops partway
         // still reports how many went up.
         int count = 0;
         for(SpecialAppStartBean bean:specialAppStartBeans){             
             boolean uploadResult = HttpRequestHelper.uploadSpecialAppStart(ctx, bean);
             
             if(uploadResult){
                 // Called with no bean or count, once after each successful send.
                 DBHandler.clearUploadedInfoOfSpecialAppStart(ctx);
                 count++;
             }
             else{
                 
                 // The first failure ends the pass, and later records are not tried in this call.
                 return count;
             }
         }
         
         return count;
     }
     
     
  
}
