package com.oppo.statistics.open;

import android.content.Context;

import com.oppo.statistics.model.ReqIntentEntity;
import com.oppo.statistics.provider.HeaderProvider;
import com.oppo.statistics.thread.HttpThread;
import com.oppo.statistics.util.Constants;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.PrefUtil;

import java.util.Map;
import java.util.regex.Matcher;

/**
 * 
 * Statistics interface of service.
 * 
 */
public class MobileClickAgent {

    /**
     * Values for appCode in setAppCode and in the overloads that take an appCode.
     */
    public static final int STATISTICS_APPLICATION_DEFAULT = 0;      // default
    public static final int STATISTICS_APPLICATION_MARKET = 2;       // market
    public static final int STATISTICS_APPLICATION_READER = 3;       // reader
    public static final int STATISTICS_APPLICATION_MUSIC = 4;        // music
    public static final int STATISTICS_APPLICATION_LOCALREADER = 6;   //Local reader
    public static final int STATISTICS_APPLICATION_ULIKEMARKET = 7;   //ULIKE MARKET
    
    public static final int STATISTICS_APPLICATION_GAMECENTER = 1000;  // gamecenter
    public static final int STATISTICS_APPLICATION_GAMECENTER_SDK = 1001;  // gamecenterSDK
    public static final int STATISTICS_APPLICATION_ANYPHOTO = 1002;  // 任意门
    
    public static final int STATISTICS_APPLICATION_NEARME_CLOUD = 2000; //nearme空间
    public static final int STATISTICS_APPLICATION_NMNOTE = 2001; //即时笔记
    public static final int STATISTICS_APPLICATION_OTA = 2002; //系统升级
    public static final int STATISTICS_APPLICATION_FINDPHONE = 2003; //查找手机
    public static final int STATISTICS_APPLICATION_IM = 2004; //IM即时通讯
    public static final int STATISTICS_APPLICATION_PHONEFINDER = 2005; //phonefinder运营后台
    public static final int STATISTICS_APPLICATION_NMNOTETHAI = 2101; //即时笔记泰国版
    
    public static final int STATISTICS_APPLICATION_USERCENTER = 3000;   //UC
    public static final int STATISTICS_APPLICATION_NEARMEPAY = 3001;    //NearMePay
    
    public static final int STATISTICS_APPLICATION_OPPOWEATHER = 10000; // OPPO 天气  
    public static final int STATISTICS_APPLICATION_OPPOTRIBUNE = 10001; // OPPO Tribune  
    
    /**
     * Values for the shareto argument of addShared.
     */
    public static final int STATISTICS_SHARED_DEFAULT = 0;     // default
    public static final int STATISTICS_SHARED_SMS = 1;         // sms
    public static final int STATISTICS_SHARED_EMAIL = 2;       // email
    public static final int STATISTICS_SHARED_RENREN = 3;      // renren
    public static final int STATISTICS_SHARED_SINA = 4;        // sina
    public static final int STATISTICS_SHARED_TENCENT = 5;     // tencent
    public static final int STATISTICS_SHARED_163 = 6;         // 163
    public static final int STATISTICS_SHARED_FACEBOOK = 7;    // Facebook
    public static final int STATISTICS_SHARED_TWITTER = 8;     // Twitter

    public static final int STATISTICS_OPAY_DEFAULT = 0;        // default
    public static final int STATISTICS_OPAY_YEEPAY = 1;         // yeepay
    public static final int STATISTICS_OPAY_POINT = 2;          // point
    public static final int STATISTICS_OPAY_TENPAY = 3;         // tenpay
    
    /**
     * Values for the chargeType argument of addDownload.
     */
    public static final int STATISTICS_CHARGETYPE_FREE = 0;//免费
    public static final int STATISTICS_CHARGETYPE_NOT_FREE = 1;//收费    
    
    /**
     * Strategy strings for the onEvent family. uploadStrategy queues an upload only when the
     * string contains "TIMELY".
     */
    public static final String STATISTICS_STRATEGY_TIMELY_2G_3G_WIFI = "TIMELY+2G+3G+WIFI";
    public static final String STATISTICS_STRATEGY_START_2G_3G_WIFI = "START+2G+3G+WIFI";       
    public static final String STATISTICS_STRATEGY_START_WIFI = "START+WIFI";
    public static final String STATISTICS_STRATEGY_START_3G_WIFI = "START+3G+WIFI";
    public static final String STATISTICS_STRATEGY_TIMELY_2G_3G_WIFI_DISCARD_OLDEST = "TIMELY+2G+3G+WIFI+DISCARDOLDEST";
    
    public static final String SDK_VERSION_NAME = "V2.6.1_20130509";
    
    /**
     * set application code
     *
     * @param  context
     * @param  appCode
     */   
    
    public static void setAppCode(Context context, int appCode){
        // Failures are logged, not rethrown, so the overloads that set the code first still go on
        // to record.
        try{
            PrefUtil.setAppCode(context, appCode);
        }catch(Exception e){
            LogUtil.e("NearMeStatistics", e);
        }
    }
    
    public static void setSsoID(Context context, String ssoid){
        try {
            // The ID passes through changeSsoid before storing, so null never reaches PrefUtil.
            PrefUtil.setSsoID(context, changeSsoid(ssoid));
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
        }
    }
    
    private static String changeSsoid(String ssoid){
        
        String temp = ssoid;
                
        // Both null and the literal text "null" become "0", the unset value. Example: null gives
        // "0", "null" gives "0", and "12345" is kept.
        if ((temp == null)||(temp.equals("null"))){
            temp = "0";
        }
        
        return temp;
    }
    
    public static void initSsoID(Context context){
        
        try {
            // Resets to "0". AppStartAgent then takes the ID from HeaderProvider.
            PrefUtil.setSsoID(context, "0");
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
        }
    }
    
    /**
     * Get ext system tag.
     */
    
    public static String getExtSystemTag(){
        // Returns "" when the provider throws. The exception is only logged.
        String _extSystemTag = "";
        try {
            _extSystemTag = HeaderProvider.getExtSystemTag();
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
        }
        return _extSystemTag;
    }
    
    /**
     * Get ext user tag.
     */
    
    public static String getExtUserTag(){
        String _extUserTag = "";
        try {
            _extUserTag = HeaderProvider.getExtUserTag();
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
        }
        return _extUserTag;
    }
    
    /**
     * get ext system
     *
     * @param  context
     */
    
    public static String getExtSystem(Context context){
        String _extSystem = "";
        try {
            _extSystem =  HeaderProvider.getExtSystem(context);
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
        }
        return _extSystem;
    }
    
    /**
     * get ext system
     *
     * @param  context
     * @param  appCode
     */
    public static String getExtSystem(Context context, int appCode){
        // The app code is stored through PrefUtil before reading, so it stays set after this call
        // returns.
        setAppCode(context, appCode);
        return getExtSystem(context);
    }
    
    /**
     * get ext system
     *
     * @param  context
     * @param  appCode
     * @param  ssoid 
     */
    public static String getExtSystem(Context context, int appCode, String ssoid){
        // The order is app code, then ssoid (with null mapped to "0"), then the read.
        setAppCode(context, appCode);
        setSsoID(context, ssoid);
        return getExtSystem(context);
    }
    
    /**
     * get ext user
     *
     * @param  context
     */
    public static String getExtUser(Context context){
        String _extUser = "";
        try {
            _extUser = HeaderProvider.getExtUser(context);
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
        }
        return _extUser;
    }
    
    /**
     * get ext user
     *
     * @param  context
     * @param  appCode
     */
    public static String getExtUser(Context context, int appCode){
        setAppCode(context, appCode);
        return getExtUser(context);
    }
    
    /**
     * get ext user
     *
     * @param  context
     * @param  appCode
     * @param  ssoid
     */
    public static String getExtUser(Context context, int appCode, String ssoid){
        setAppCode(context, appCode);
        setSsoID(context, ssoid);
        return getExtUser(context);
    }
    
    /**
     * Add a user action record.
     *
     * @param  context
     * @param  ac          
     */
    public static void addUserAction(Context context, int ac){
        try {
            // Recording errors are logged here and not rethrown to the caller.
            UserActionAgent.userAction(context, ac);
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
        }
    } 
    
    /**
     * Add a user action record.
     *
     * @param  context
     * @param  ac
     * @param  appCode 
     */
    public static void addUserAction(Context context, int ac, int appCode){
        setAppCode(context, appCode);
        addUserAction(context,ac);
    }  
    
    /**
     * Send a user action to server.
     *
     * @param  context   
     */
    public static void uploadUserAction(Context context){
        // send it now!
        HttpThread ht = HttpThread.getInstance(context);
        // Queues task type 4. uploadAll queues the same type.
        ht.addTask(new ReqIntentEntity(Constants.HTTP_ACTION, ""));
    }  
    
    /**
     * Add a user activity location record.
     *
     * @param  context
     */  
    public static void addUserActLocation(Context context, int actCode, int actPosition, String actOther){
        try {
            GameCenterClickAgent.gameCenterClick(context, actCode, actPosition, actOther);
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
        }
    }   
    
    /**
     * Add a user activity location record.
     *
     * @param  context
     * @param  appCode 
     */  
    public static void addUserActLocation(Context context, int actCode, int actPosition, String actOther, int appCode){
        setAppCode(context, appCode);
        addUserActLocation(context,actCode, actPosition, actOther);
    }
    
    /**
     * Send a user activity location record to server.
     *
     * @param  context     
     */ 
    public static void uploadUserActLocation(Context context){
        // send it now!
        HttpThread ht = HttpThread.getInstance(context);
        // Queues task type 7. GameCenterClickAgent queues nothing itself, so its records are sent
        // only by this method or by uploadAll.
        ht.addTask(new ReqIntentEntity(Constants.HTTP_GAMECENTERCLICK, ""));
    }  
    
    /**
     * Add a app start.
     *
     * @param  context
     */ 
    public static void addAppStart(Context context){
        LogUtil.d("NearMeStatistics", "MobileClickAgent-addAppStart enter.");
        try {
            // Returns once the RecordThread is started. The record is stored later on that thread.
            AppStartAgent.appStart(context);
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
        }
    } 
    
    /**
     * Add a app start.
     *
     * @param  context  
     * @param  appCode
     */
    public static void addAppStart(Context context, int appCode){
        setAppCode(context, appCode);
        addAppStart(context);        
    } 
    
    /**
     * Add a app start.
     *
     * @param  context
     * @param  ssoid
     * @param  appCode
     */
    public static void addAppStart(Context context, String ssoid, int appCode){
        setAppCode(context, appCode);
        setSsoID(context, ssoid);
        addAppStart(context);
        // This line may print before the start record is stored, because storing runs on another
        // thread.
        LogUtil.d("NearMeStatistics", "addAppStart enter.");
    } 
    
    /**
     * Send app start to server.
     *
     * @param  context   
     */
    public static void uploadAppStart(Context context){
        LogUtil.d("NearMeStatistics", "MobileClickAgent-uploadAppStart enter");
        // send it now!
        HttpThread ht = HttpThread.getInstance(context);
        // Queues task type 3. AppStartAgent.recordEvent also calls this after every stored start.
        ht.addTask(new ReqIntentEntity(Constants.HTTP_APPSTART, "")); 
    }     
    
    /**
     * Add a shared app.
     *
     * @param  context
     * @param  pid product id
     * @param  cid category id
     * @param  shareto       
     */    
    public static void addShared(Context context, int pid, int cid, int shareto){
        try {
            SharedAgent.shared(context, pid, cid, shareto);
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
        }
    } 
    
    /**
     * Add a shared app.
     *
     * @param  context
     * @param  pid product id
     * @param  cid category id
     * @param  shareto  
     * @param  appCode     
     */   
    public static void addShared(Context context, int pid, int cid, int shareto, int appCode){
        setAppCode(context, appCode);
        addShared(context,pid,cid,shareto);
    } 
    

    /**
     * Send shared app record to server.
     *
     */ 
    public static void uploadShared(Context context){
        // send it now!
        HttpThread ht = HttpThread.getInstance(context);
        // Queues task type 5.
        ht.addTask(new ReqIntentEntity(Constants.HTTP_SHARED, ""));
    }   
    
    /**
     * Add a special click.
     *
     * @param  context   
     * @param  position
     */    
    public static void addSpecialClick(Context context,String cid, String desc, String position){
        try {
            SpecialClickAgent.specialClick(context, cid, desc, position);
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
        }
    }   
    
    /**
     * Add a special click.
     *
     * @param  context   
     * @param  position  
     * @param  appCode
     */    
    public static void addSpecialClick(Context context, String cid, String desc, String position, int appCode){
        setAppCode(context, appCode);
        addSpecialClick(context,cid, desc, position);
    }     
    
    /**
     * Send special click record to server.
     *
     * @param  context
     */   
    public static void uploadSpecialClick(Context context){
        // send it now!
        HttpThread ht = HttpThread.getInstance(context);
        // Queues task type 6.
        ht.addTask(new ReqIntentEntity(Constants.HTTP_SPECIALCLICK, ""));
    }      
    
    /**
     * Add a download app.
     *
     * @param  context   
     * @param  productId
     * @param  productDesc
     * @param  sourceCode
     * @param  sourceVersion
     * @param  categoryId
     * @param  chargeType
     * @param  clickIndex
     */    
    public static void addDownload(Context context, String productId, String productDesc, String sourceCode, String sourceVersion, String categoryId, final int chargeType, final int clickIndex){
        try {
            DownloadAgent.downloaded(context, productId, productDesc, sourceCode, sourceVersion, categoryId, chargeType, clickIndex);
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
        }
    }   
    
    /**
     * Add a download app.
     *
     * @param  context   
     * @param  productId
     * @param  productDesc
     * @param  sourceCode
     * @param  sourceVersion
     * @param  categoryId
     * @param  chargeType
     * @param  clickIndex
     * @param  appCode
     */
    public static void addDownload(Context context, String productId, String productDesc, String sourceCode, String sourceVersion, String categoryId, final int chargeType, final int clickIndex, int appCode){
        setAppCode(context, appCode);
        addDownload(context,productId,productDesc,sourceCode,sourceVersion,categoryId,chargeType,clickIndex);
    }     
    
    /**
     * Send download app sample to server.
     *
     * @param  context     
     */    
    public static void uploadDownload(Context context){
        // send it now!
        HttpThread ht = HttpThread.getInstance(context);
        // Queues task type 8. DownloadAgent.recordEvent also calls this after every stored
        // download.
        ht.addTask(new ReqIntentEntity(Constants.HTTP_DOWNLOAD, ""));
    }       
    
    /**
     * Add event.
     *
     * @param eventID
     * @param strategy
     */    
    public static void onEvent(Context context, String eventID, String strategy){
        // Events without a count are checked as count 1, so only the ID and tag rules can reject
        // them.
        if(formatCheck(eventID, "", 1)){
            OnEventAgent.onEvent(context, eventID, strategy);
        }
    }   
    
    /**
     * Add event.
     *
     * @param eventID
     * @param eventTag
     * @param strategy
     */      
    public static void onEvent(Context context, String eventID, String eventTag, String strategy){
        if(formatCheck(eventID, eventTag, 1)){
            OnEventAgent.onEvent(context, eventID, eventTag, strategy);
        }
    } 

    
    /**
     * Add event.
     *
     * @param eventID
     * @param eventCount
     * @param strategy
     */      
    public static void onEvent(Context context, String eventID, int eventCount, String strategy){
        // Counts outside 1..10000 make formatCheck drop the event, with only a log line.
        if(formatCheck(eventID, "", eventCount)){
            OnEventAgent.onEvent(context, eventID, eventCount, strategy);
        }      
    }
    

    /**
     * Add event.
     *
     * @param eventID
     * @param eventTag
     * @param eventCount
     * @param strategy
     */      
    public static void onEvent(Context context, String eventID, String eventTag,int eventCount, String strategy){
        if(formatCheck(eventID, eventTag, eventCount)){
            OnEventAgent.onEvent(context, eventID, eventTag, eventCount, strategy);
        }      
    }
    
    /**
     * Add event.
     *
     * @param eventID
     * @param duration
     * @param strategy
     */      
    public static void onEventDuration(Context context, String eventID, long duration, String strategy){
        // Only the ID and tag are checked. The duration is passed on as given, including 0 or
        // negative values.
        if(formatCheck(eventID, "", 1)){
            OnEventAgent.onEventDuration(context, eventID, duration, strategy);
        }      
    }  
    
    /**
     * Add event.
     *
     * @param eventID
     * @param eventTag
     * @param duration
     * @param strategy
     */   
    public static void onEventDuration(Context context, String eventID, String eventTag, long duration, String strategy){
        if(formatCheck(eventID, eventTag, 1)){
            OnEventAgent.onEventDuration(context, eventID, eventTag, duration, strategy);
        }      
    } 
    
    /**
     * Add event.
     *
     * @param eventID
     * @param strategy
     */      
    public static void onEventStart(Context context, String eventID, String strategy){
        if(formatCheck(eventID, "", 1)){
            OnEventAgent.onEventStart(context, eventID, strategy);
        }      
    }  

    /**
     * Add event.
     *
     * @param eventID
     * @param eventTag
     * @param strategy
     */      
    public static void onEventStart(Context context, String eventID, String eventTag, String strategy){
        if(formatCheck(eventID,eventTag,1)){
            OnEventAgent.onEventStart(context, eventID, eventTag, strategy);
        }
    }

    /**
     * Add event.
     *
     * @param eventID
     * @param strategy
     */      
    public static void onEventEnd(Context context, String eventID, String strategy){
        if(formatCheck(eventID,"",1)){
            OnEventAgent.onEventEnd(context, eventID, strategy);
        }      
    }  
	
	/**
     * Add event.
     *
     * @param eventID
     * @param eventTag
     * @param strategy
     */      
    public static void onEventEnd(Context context, String eventID, String eventTag, String strategy){
        if(formatCheck(eventID,eventTag,1)){
            OnEventAgent.onEventEnd(context, eventID, eventTag, strategy);
        }      
    } 
    /**
     * Add event.
     *
     * @param eventID
     * @param eventInfoMap
     * @param strategy
     */       
    public static void onKVEvent(Context context, String eventID, Map<String, String> eventInfoMap, String strategy){
        // Only the event ID is checked. The map is passed on without any check.
        if(formatCheck(eventID,"",1)){
            OnEventAgent.onKVEvent(context,eventID, eventInfoMap, strategy );
        }
    }
    
    /**
     * Add event.
     *
     * @param eventID
     * @param eventInfoMap
     * @param duration
     * @param strategy
     */         
    public static void onKVEventDuration(Context context,String eventID, Map<String, String> eventInfoMap, long duration, String strategy){
        if(formatCheck(eventID,"",1)){
            OnEventAgent.onKVEventDuration(context,eventID, eventInfoMap, duration, strategy);
        }
    }

    /**
     * Add event.
     *
     * @param eventID
     * @param eventInfoMap
     * @param extraFlag
     * @param strategy
     */         
    public static void onKVEventStart(Context context,String eventID, Map<String, String> eventInfoMap, String extraFlag,String strategy){
        if(formatCheck(eventID,"",1)){
            OnEventAgent.onKVEventStart(context,eventID, eventInfoMap, extraFlag, strategy);
        }
    }    
    
    /**
     * Add event.
     *
     * @param eventID
     * @param extraFlag
     * @param strategy
     */         
    public static void onKVEventEnd(Context context,String eventID,  String extraFlag,String strategy){
        if(formatCheck(eventID,"",1)){
            OnEventAgent.onKVEventEnd(context,eventID,  extraFlag, strategy);
        }
    }     
    
    /**
     * trigger all statistics strategy task.
     *
     * @param context
     */  
    public static void uploadAll(Context context){
        // Queues every record type plus the strategy uploads. The first exception skips the
        // remaining tasks and is only logged.
        try {
            HttpThread ht = HttpThread.getInstance(context);
            
            // trigger basic task
            ht.addTask(new ReqIntentEntity(Constants.HTTP_APPSTART, ""));
            ht.addTask(new ReqIntentEntity(Constants.HTTP_ACTION, ""));
            ht.addTask(new ReqIntentEntity(Constants.HTTP_SPECIALCLICK, ""));
            ht.addTask(new ReqIntentEntity(Constants.HTTP_SHARED, ""));
            ht.addTask(new ReqIntentEntity(Constants.HTTP_GAMECENTERCLICK, ""));
            ht.addTask(new ReqIntentEntity(Constants.HTTP_DOWNLOAD, ""));
            
            // trigger real time task
            ht.addTask(new ReqIntentEntity(Constants.HTTP_APPLOG, STATISTICS_STRATEGY_TIMELY_2G_3G_WIFI));
            
            // trigger start task
            ht.addTask(new ReqIntentEntity(Constants.HTTP_APPLOG, STATISTICS_STRATEGY_START_2G_3G_WIFI));
            ht.addTask(new ReqIntentEntity(Constants.HTTP_APPLOG, STATISTICS_STRATEGY_START_WIFI));
            ht.addTask(new ReqIntentEntity(Constants.HTTP_APPLOG, STATISTICS_STRATEGY_START_3G_WIFI));
            
            // Type 2 is queued only here, and only with START_3G_WIFI.
            ht.addTask(new ReqIntentEntity(Constants.HTTP_PAGEVISIT, STATISTICS_STRATEGY_START_3G_WIFI));
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
        }
    }      
    
    /**
     * initialize service
     *
     * @param context
     */      
    public static void init(Context context){
        try {
            // Logs are cleared in this order, and the first failure skips the rest. Download logs
            // are not cleared here.
            AppStartAgent.clearLog(context);
            UserActionAgent.clearLog(context);
            SpecialClickAgent.clearLog(context);
            SharedAgent.clearLog(context);
            GameCenterClickAgent.clearLog(context);
            OnEventAgent.clearLog(context);
            PageVisitAgent.init(context);
        } catch (Exception e) {
            LogUtil.e("NearMeStatistics", e);
        }
    }    

    /**
     * PageVisit - pause
     *
     * @param context
     */  

    public static void onPause(Context context) {
        PageVisitAgent.onPause(context);
    }

    /**
     * PageVisit - resume
     *
     * @param context
     */  

    public static void onResume(Context context) {
        PageVisitAgent.onResume(context);
    }

    /**
     * Set time out.
     *
     * @param millis
     */  
    public static void setTimeOutMills(int millis){
        // Writes the shared Constants.TIME_OUT field, held in seconds, with no range check. It
        // affects every later reader of that field.
        Constants.TIME_OUT = millis / 1000;
    }

    /**
     * Statis format check.
     * 
     * @param eventID Must match the event ID pattern.
     * @param eventTag Must not be null and at most 85 characters long.
     * @param eventCount This is the event counting, and the eventCount value range is 1-10000.
     * @return
     */
    private static boolean formatCheck(String eventID, String eventTag, int eventCount){

        // parameter check
        // event id
        if(eventID == null){
            LogUtil.e("NearMeStatistics", "EventID is null!"); 
            return false;
        }    
        
        
        Matcher matcher = Constants.EVENTID_PATTERN.matcher(eventID);
        // find() accepts a match anywhere in the ID, unless the pattern itself is anchored.
        boolean result = matcher.find();        
        
        if(!result) {
            LogUtil.e("NearMeStatistics", "EventID format error!");
            return false;
        }    
        
        // event tag 
        if((eventTag == null) || eventTag.length() > 85){
            LogUtil.e("NearMeStatistics", "EventTag format error!"); 
            return false;
        }    
        // event count
        if(eventCount > 10000 || eventCount < 1 ){
            LogUtil.e("NearMeStatistics", "EventCount format error!"); 
            return false;
        }

        return true;
    }    

    /**
     * Trigger upload for a timely strategy.
     *
     * @param context
     * @param strategy
     */  
    public static void uploadStrategy(Context context, String strategy){
        
        // Any other strategy queues nothing here. A null strategy throws NullPointerException
        // here, outside the try.
        if (strategy.contains("TIMELY")){
            try {
                HttpThread ht = HttpThread.getInstance(context);
                ht.addTask(new ReqIntentEntity(Constants.HTTP_APPLOG, strategy));
            } catch (Exception e) {
                LogUtil.e("NearMeStatistics", e);
            }
        }

    }

}
