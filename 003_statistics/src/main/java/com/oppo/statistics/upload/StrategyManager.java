/*
 * Decides, from values stored in AppPrefs, which data types go up at once, which wait for the
 * periodic gap upload, which regions are skipped and whether this app is excluded altogether. The
 * upload strategy is a JSON object whose key "-1" holds the number of types and whose keys "1" up
 * to that number each hold a flag. getTimelyUploadList and getGapUploadList parse it again on
 * every call through getUploadStrategy and keep the types whose flag matches. The region filter is
 * a static list that all callers share, loaded lazily from a '#'-separated string.
 */
package com.oppo.statistics.upload;

import android.content.Context;
import android.text.TextUtils;

import com.oppo.statistics.data.DataConstants;
import com.oppo.statistics.storage.AppPrefs;
import com.oppo.statistics.util.ApkInfoUtil;
import com.oppo.statistics.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StrategyManager {

    /**
     * Cached session timeout, where zero means not read yet, so getAppPauseTimeout keeps asking
     * AppPrefs for as long as the stored value is zero.
     */
    private static int sPauseTimeOut = 0;
    /**
     * Strategy key, used as the string "-1", whose value is how many numbered type keys to scan.
     */
    public static final int DATA_COUNT_FLAG = -1;
    public static final int TIMELY_UPLOAD_FLAG = 0;
    /**
     * Any flag other than these two puts a type in neither list.
     */
    public static final int GAP_UPLOAD_FLAG = 1;
    
    private static final String NEEDLESS_APP_SPLIT_FLAG = "#";
    
    public static final String TAG_REGION_FILTER = "regionFilter";
    /**
     * Shared by all callers and not synchronized; updateRegionFilter clears it before refilling
     * it.
     */
    private static List<String> mRegionFilter = new ArrayList<String>();
    
    public static  int getUploadPeriod(Context ctx){
        return AppPrefs.getUploadPeriod(ctx);
    }
    
    public static boolean isTimelyUpload(Context ctx,int dataType){
        boolean result = false;
        List<Integer> typeList  = getTimelyUploadList(ctx);
        if(null != typeList && !typeList.isEmpty()){
            result = typeList.contains(dataType);
        }
        
        return result;
    }
        
    public static List<Integer> getTimelyUploadList(Context ctx){
        List<Integer> typeList = new ArrayList<Integer>();
        JSONObject strategy  = getUploadStrategy(ctx);
        int count = DataConstants.UPLOAD_TYPE_COUNT_DEFAULT;
        if(null != strategy){
            try {
                // If the count key is missing, the DataConstants default count is kept and the
                // scan still runs.
                count = strategy.getInt(String.valueOf(DATA_COUNT_FLAG));
            } catch (JSONException e) {
                LogUtil.e("com.android.statistics", e);
            }
            // Example: {"-1":3,"1":0,"2":1,"3":0} yields [1, 3] here; a missing or non-integer key
            // is logged and skipped.
            for(int i=1; i<=count;i++){
                try {
                    int serverFlag = strategy.getInt(String.valueOf(i));
                    if(TIMELY_UPLOAD_FLAG ==serverFlag){
                        typeList.add(i);
                    }
                } catch (JSONException e) {
                    LogUtil.e("com.android.statistics", e);
                }
            }            
        }
        return typeList;
    }
    
    public static boolean isRegionNeedUpload(Context ctx,String region){
        boolean result = false;
        // An empty list also covers the case where no filter is stored, so the prefs are then read
        // again on every call.
        if(mRegionFilter.isEmpty()){
            updateRegionFilter(ctx);
        }
        //mRegionFilter不包含region则返回true。
        result = !mRegionFilter.contains(region);
        
        LogUtil.d("com.android.statistics", "isRegionNeedUpload()--region="+region+", need upload?" + result + ", mRegionFilter="+mRegionFilter);
        return result;
    }
    
    public static void updateRegionFilter(Context ctx){
        mRegionFilter.clear();
        String regionStr = AppPrefs.getRegionFilter(ctx);
        if(!TextUtils.isEmpty(regionStr)){
            // Example: "a#b" gives the entries "a" and "b"; split with no limit drops trailing
            // empty strings.
            String[] split = regionStr.split(NEEDLESS_APP_SPLIT_FLAG);
            for(String s: split){
                mRegionFilter.add(s);
            }
        }        
    }
    
    
    
    private static JSONObject getUploadStrategy(Context ctx){
        JSONObject rst = null;
        String strategy = AppPrefs.getUploadStrategy(ctx);
        try {
            // A stored string that does not parse throws, and the catch below falls back to a
            // built-in default.
            rst = new JSONObject(strategy);
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
            try {
                // Built-in default in the same key layout, so callers still get a strategy object
                // when the stored one is unusable.
                rst = new JSONObject("{\"8\":0,\"7\":0,\"9\":1,\"6\":2,\"5\":1,\"4\":1,\"3\":1,\"2\":1,\"1\":0,\"-1\":9}");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        
        return rst;
    }    
    
    /**
     * Same scan as getTimelyUploadList but keeping GAP_UPLOAD_FLAG types; the example strategy
     * above yields [2].
     */
    public static List<Integer> getGapUploadList(Context ctx){
        List<Integer> typeList = new ArrayList<Integer>();
        int count = DataConstants.UPLOAD_TYPE_COUNT_DEFAULT;
        JSONObject strategy  = getUploadStrategy(ctx);
        if(null != strategy){
            try {
                count = strategy.getInt(String.valueOf(DATA_COUNT_FLAG));
            } catch (JSONException e) {
                LogUtil.e("com.android.statistics", e);
            }
            LogUtil.d("com.android.statistics", "getGapUploadList-strategy:"+strategy+",count:"+count);
            for(int i=1; i<=count;i++){
                try {
                    int serverFlag = strategy.getInt(String.valueOf(i));
                    if(GAP_UPLOAD_FLAG ==serverFlag){
                        typeList.add(i);
                    }
                } catch (JSONException e) {
                    LogUtil.e("com.android.statistics", e);
                }
            }            
        }
        return typeList;
    }   
    
    public static boolean isNeedless(Context ctx){
        boolean result = false;
        int appCode = ApkInfoUtil.getAppCode(ctx);
        String appCodeList = AppPrefs.getNeedlessApp(ctx);        
        if(!TextUtils.isEmpty(appCodeList)){
            String[] split = appCodeList.split(NEEDLESS_APP_SPLIT_FLAG);
            for(String s: split){
                // Exact string match, so "12" in the list does not match app code 1; the loop goes
                // on after a match but the result stays true.
                if(s.equals(String.valueOf(appCode))){
                    result = true;
                }
            }
        }
        
        return result;
    }
    
    public static int getAppPauseTimeout(Context ctx){
        if(0 == sPauseTimeOut){
            sPauseTimeOut = AppPrefs.getSessionTimeoutSeconds(ctx);
        }
        
        return sPauseTimeOut;
    }
    
}
