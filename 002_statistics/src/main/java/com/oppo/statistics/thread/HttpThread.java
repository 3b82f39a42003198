/*
 * Uploads locally stored statistics records to the network on one background HandlerThread, so
 * uploads run one at a time in the order they are queued. Callers get the single instance from
 * getInstance and queue ReqIntentEntity tasks with addTask, which posts MSG_REQUEST_NET. On the
 * thread, handleMessage runs requestNew, which drains the queue and sends each task to an upload
 * method by its opcode. Each upload method checks the network, reads pending rows through a DBUtil
 * cursor into beans and notes the last row's _id. It then tries the HttpRequestHelper upload up to
 * three times and clears rows through DBUtil according to the result. The request queue is shared
 * between threads that call addTask and the upload thread.
 */
package com.oppo.statistics.thread;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.oppo.statistics.data.NetworkUtil;
import com.oppo.statistics.model.ActLocationBean;
import com.oppo.statistics.model.ActionBean;
import com.oppo.statistics.model.AppLogBean;
import com.oppo.statistics.model.AppStartBean;
import com.oppo.statistics.model.DownloadBean;
import com.oppo.statistics.model.PageVisitBean;
import com.oppo.statistics.model.ReqIntentEntity;
import com.oppo.statistics.model.ShareRecord;
import com.oppo.statistics.model.CategoryRecord;
import com.oppo.statistics.net.HttpRequestHelper;
import com.oppo.statistics.open.OnEventAgent;
import com.oppo.statistics.provider.JsonProvider;
import com.oppo.statistics.util.Constants;
import com.oppo.statistics.util.DBUtil;
import com.oppo.statistics.util.StringUtil;
import com.oppo.statistics.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用HandlerThread开启一个新线程执行网络数据上传。 使用单例模式，保持上传数据的串行执行。
 */
public class HttpThread extends HandlerThread implements Handler.Callback {
    /**
     * Http请求消息ID
     */
    private static final int MSG_REQUEST_NET = 101;

    /**
     * 单例模式Http线程
     */
    private static volatile HttpThread httpThread;

    /**
     * 消息处理Handler
     */
    private static volatile Handler mHandler;

    /**
     * 请求队列
     */
    private Queue<ReqIntentEntity> httpQueue = new ConcurrentLinkedQueue<ReqIntentEntity>();

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 当前执行动作节点
     */
    private ReqIntentEntity headNode;

    /**
     * The thread is created here but not started; getInstance starts it and builds the Handler on
     * its Looper, so a constructed instance is only usable through getInstance.
     */
    private HttpThread(Context context) {
        super("HttpThread");
        this.mContext = context;
    }

    /**
     * 单例模式获取Http线程对象，同时创建Handler对象
     * 
     * @param context
     *            上下文
     * @return 单例Http线程对象
     */
    public static HttpThread getInstance(Context context) {
        // Double-checked locking: the unlocked check skips the lock once the volatile httpThread
        // is set, and the second check inside the lock stops two racing first callers from each
        // starting a thread.
        if (httpThread == null) {
            synchronized (HttpThread.class) {
                if (httpThread == null) {
                    HttpThread thread = new HttpThread(context);
                    thread.start(); // 开启线程
                    Looper mRequestLooper = thread.getLooper();
                    // getLooper() blocks until the started thread has prepared its Looper, so the
                    // Handler is only created once the thread can take messages. The context
                    // passed on the first call is the only one kept; context arguments on later
                    // calls are ignored. The instance is published only once its Handler exists.
                    mHandler = new Handler(mRequestLooper, thread); // 创建Handler对象
                    httpThread = thread;
                }
            }
        }
        return httpThread;
    }

    /**
     * 添加执行任务到请求队列中
     * 
     * @param task
     *            执行任务
     */
    public synchronized void addTask(ReqIntentEntity task) {
        // Duplicates are found with contains, so they depend on ReqIntentEntity's equals. A task
        // that has already been polled for processing is no longer in the queue, so an equal task
        // added during its upload is accepted and runs again afterwards. The method is
        // synchronized, so the contains check and the offer are one step for concurrent callers.
        if (task != null && !httpQueue.contains(task)) { // 队列中不包含当前任务且任务不为空则执行
            boolean success = httpQueue.offer(task);
            // getInstance sets mHandler before it hands the instance out, so a task is not left
            // waiting here without a trigger.
            if (success && mHandler != null) { // 成功添加到队列中则开始处理
                // requestNew drains the whole queue in one run, so one pending trigger is enough.
                // Removing any unhandled message first keeps a burst of addTask calls from queuing
                // many redundant runs. A run already in progress is not affected, and the new
                // message runs after it.
                mHandler.removeMessages(MSG_REQUEST_NET); // 清除旧消息
                mHandler.sendEmptyMessage(MSG_REQUEST_NET); // 发送新消息
            }
        }
    }

    /**
     * 消息队列分发处理
     * 
     * @param msg
     *            消息
     * @return true: 消息已处理 false：消息未被处理
     */
    @Override
    public boolean handleMessage(Message msg) {
        // This runs on the HttpThread looper because the Handler was built with this object as its
        // callback. Returning false for any other message lets Handler fall back to its own
        // handleMessage.
        switch (msg.what) {
        case MSG_REQUEST_NET:
            requestNew();
            return true;

        default:
            return false;
        }
    }

    /**
     * 从请求队列中获取任务并执行
     */
    public void requestNew() {
        // httpQueue is set when the field is declared and never reassigned, so in practice only
        // the empty check returns early here.
        if (httpQueue == null || httpQueue.size() == 0) { // 没有请求直接返回
            return;
        }
        try {
            // Tasks are polled until the queue is empty, so tasks added by addTask while an upload
            // is running are handled in this same run.
            headNode = httpQueue.poll();
            while (headNode != null) { // 循环执行网络请求
                // An opcode that matches no case is polled and dropped without any upload. Only
                // the app log and page visit tasks pass their own strategy; every other upload
                // uses the stored context and ignores the task's fields.
                switch (headNode.getOpCode()) {
                case Constants.HTTP_APPLOG:
                    this.uploadAppLog(headNode.getStrategy());
                    break;

                case Constants.HTTP_PAGEVISIT:
                    this.uploadPageVisit(headNode.getStrategy());
                    break;

                case Constants.HTTP_APPSTART:
                    this.uploadAppStartTimes(mContext);
                    break;

                case Constants.HTTP_ACTION:
                    this.uploadActionLog(mContext);
                    break;

                case Constants.HTTP_SHARED:
                    this.uploadSharedLog(mContext);
                    break;

                case Constants.HTTP_SPECIALCLICK:
                    this.uploadSpecialClick(mContext);
                    break;

                case Constants.HTTP_GAMECENTERCLICK:
                    this.uploadGameCenterClick(mContext);
                    break;

                case Constants.HTTP_DOWNLOAD:
                    this.uploadDownloadLog(mContext);
                    break;
                }
                headNode = httpQueue.poll();
                // Logs this thread's state after each task is taken from the queue.
                LogUtil.i("NearMeStatistics", getState().name() + ":" + getState().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("NearMeStatistics", e);
        }
    }

    /**
     * 上传App Log
     * 
     * @param strategy
     *            上传策略
     * @throws InterruptedException
     *             截断异常
     */
    private void uploadAppLog(String strategy) throws InterruptedException {
        // After formatStrategy, the checks run in order and the first match allows the upload:
        // "2G" accepts any connection, "3G" accepts 3G or Wi-Fi, and "WIFI" accepts only Wi-Fi.
        // For example, a strategy holding only "WIFI" on a 3G connection leaves net false, so
        // nothing is sent and only the clear calls below run.
        boolean net = false;
        strategy = OnEventAgent.formatStrategy(strategy);
        if (strategy.contains("2G") && NetworkUtil.isConnected(mContext)) {
            net = true;
        } else if (strategy.contains("3G")
                && (NetworkUtil.is3G(mContext) || NetworkUtil.isWifi(mContext))) {
            net = true;
        } else if (strategy.contains("WIFI") && NetworkUtil.isWifi(mContext)) {
            net = true;
        }
        boolean result = false;
        // lastId stays -1 when there is no network or the cursor has no rows, and that value still
        // reaches the DBUtil clear calls below.
        int lastId = -1;
        if (net) { // 网络连通
            String send = null;
            // The strategy is passed to the read, and both the list and the last id are taken from
            // the same cursor before it is closed. readAppLogList moves the cursor to the first
            // row and readLastId moves it to the last, so each sets its own position.
            Cursor cursor = DBUtil.readAvailAppLog(mContext, strategy);
            LinkedList<AppLogBean> mBean = readAppLogList(cursor);
            lastId = readLastId(cursor);
            cursor.close();
            if (mBean != null && !mBean.isEmpty()) {
                send = readAppLog(mContext, mBean);
                if (!TextUtils.isEmpty(send)) {
                    // There are at most three attempts: a 5 s sleep after the first failure, a 10
                    // s sleep after the second, and no sleep after the third. Up to 15 s of
                    // sleeping blocks this thread, and every queued task waits behind it.
                    for (int i = 0; i < 3; i++) {
                        result = HttpRequestHelper.uploadAppLog(mContext, send); // 发送网络请求
                        if (result) { // 请求成功
                            break;
                        } else {
                            if (i == 0) {
                                Thread.sleep(5 * 1000);
                            } else if (i == 1) {
                                Thread.sleep(10 * 1000);
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        }
        // This clear runs whether or not the network was up or the upload worked, and it receives
        // lastId even when it is -1.
        if (strategy.contains("DISCARDOLDEST")) {
            DBUtil.clearAllAppLog(mContext, lastId);
        }
        // result is true only after a successful request. Without network, with no rows or after
        // three failures, only clearInvalidAppLog runs, and what counts as invalid is up to
        // DBUtil.
        if (result) {
            DBUtil.clearAppLog(mContext, strategy, lastId);
        } else {
            DBUtil.clearInvalidAppLog(mContext);
        }
    }

    /**
     * 读取AppLog 日志列表
     * 
     * @param cursor
     *            数据库操作对象
     * @return 日志列表
     */
    private LinkedList<AppLogBean> readAppLogList(Cursor cursor) {
        // Always returns a list and never null; an empty or null cursor gives an empty list. Rows
        // that switchCursor2Bean turns into null are skipped.
        LinkedList<AppLogBean> mBean = new LinkedList<AppLogBean>();
        AppLogBean mAppLogBean = null;
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                mAppLogBean = AppLogBean.switchCursor2Bean(cursor);
                if (mAppLogBean != null) {
                    mBean.add(mAppLogBean);
                }
            } while (cursor.moveToNext());
        }
        return mBean;
    }

    /**
     * 读取并组合AppLog 日志
     * 
     * @param context
     *            上下文
     * @param mBean
     *            业务实体
     * @return 业务Body信息
     */
    private String readAppLog(Context context, LinkedList<AppLogBean> mBean) {
        // Builds the request as {"head": header from JsonProvider, "body": grouped records}. The
        // body string is parsed back into a JSONObject so that it nests as an object and not as a
        // quoted string.
        JSONObject mBodyObject = new JSONObject();
        // 数据部分日志Body
        String body = null;
        try {
            body = this.getAppLogBody(context, mBean);
        } catch (JSONException e) {
            LogUtil.e("NearMeStatistics", e);
        }
        if (!StringUtil.isEmpty(body)) {
            try {
                mBodyObject.put("head", JsonProvider.getHeaderObject(context));
                mBodyObject.put("body", new JSONObject(body));
            } catch (JSONException e) {
                LogUtil.e("NearMeStatistics", e);
            }
            LogUtil.i("NearMeStatistics", "Record data is:" + mBodyObject.toString());
        }
        // If the body is missing or a put fails, this returns null, so the caller sends nothing.
        return mBodyObject.has("body") ? mBodyObject.toString() : null;
    }

    /**
     * Groups record bodies into one JSON array per type, in cursor order. For example, beans of
     * types A, B, A give {"A":[body1,body3],"B":[body2]}. getJSONArray returns the array already
     * stored, so put appends in place and putting it again under the same key changes nothing.
     * Returns null only for a null or empty list.
     */
    private String getAppLogBody(Context context, LinkedList<AppLogBean> mBean) throws JSONException {
        JSONObject mJsonObject = null;
        JSONArray mJsonArray;
        if (mBean != null && !mBean.isEmpty()) {
            mJsonObject = new JSONObject();
            for (AppLogBean tmp : mBean) {
                mJsonArray = null;
                String key = tmp.getType();
                JSONObject mBodyObject = tmp.getBody();
                if (mJsonObject.has(key)) {
                    mJsonArray = mJsonObject.getJSONArray(key);
                    mJsonArray.put(mBodyObject);
                } else {
                    mJsonArray = new JSONArray();
                    mJsonArray.put(mBodyObject);
                }
                mJsonObject.put(key, mJsonArray);
            }
        }

        return mJsonObject != null ? mJsonObject.toString() : null;
    }

    /**
     * 上传Page Visit
     * 
     * @param strategy
     *            上传策略
     * @throws InterruptedException
     *             截断异常
     */
    private void uploadPageVisit(String strategy) throws InterruptedException {
        // Follows the same steps as uploadAppLog, using the page visit tables and
        // HttpRequestHelper.uploadPageVisitLog. The raw strategy is logged before formatStrategy
        // rewrites it.
        LogUtil.d("NearMeStatistics", "HttpThread-uploadPageVisit enter");
        LogUtil.d("NearMeStatistics", "HttpThread-uploadPageVisit strategy is " + strategy);
        boolean net = false;
        strategy = OnEventAgent.formatStrategy(strategy);
        if (strategy.contains("2G") && NetworkUtil.isConnected(mContext)) {
            net = true;
        } else if (strategy.contains("3G")
                && (NetworkUtil.is3G(mContext) || NetworkUtil.isWifi(mContext))) {
            net = true;
        } else if (strategy.contains("WIFI") && NetworkUtil.isWifi(mContext)) {
            net = true;
        }
        boolean result = false;
        // As in the app log path, -1 reaches the clear calls when nothing was read.
        int lastId = -1;
        if (net) { // 网络连通
            LogUtil.d("NearMeStatistics", "HttpThread-uploadPageVisit net is " + net);
            String send = null;
            // The cursor is read fully into beans and for its last _id before it is closed, so the
            // upload below no longer needs the database.
            Cursor cursor = DBUtil.readAvailPageVisit(mContext, strategy);
            LinkedList<PageVisitBean> mBean = readPageVisitList(cursor);
            lastId = readLastId(cursor);
            cursor.close();
            if (mBean != null && !mBean.isEmpty()) {
                send = readPageVisitLog(mContext, mBean);
                // Logs the full payload, which is null when no body could be built.
                LogUtil.i("NearMeStatistics", "send info is " + send);
                if (!TextUtils.isEmpty(send)) {
                    // The retry schedule is the same as for app logs: three tries, with 5 s and 10
                    // s pauses between them.
                    for (int i = 0; i < 3; i++) {
                        result = HttpRequestHelper.uploadPageVisitLog(mContext, send); // 发送网络请求
                        if (result) { // 请求成功
                            break;
                        } else {
                            if (i == 0) {
                                Thread.sleep(5 * 1000);
                            } else if (i == 1) {
                                Thread.sleep(10 * 1000);
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Runs regardless of network or result, with the possibly -1 lastId.
        if (strategy.contains("DISCARDOLDEST")) {
            DBUtil.clearAllPageVisit(mContext, lastId);
        }
        if (result) {
            DBUtil.clearPageVisit(mContext, strategy, lastId);
        } else {
            DBUtil.clearInvalidPageVisit(mContext);
        }
    }

    /**
     * 读取Page Visit 日志列表
     * 
     * @param cursor
     *            数据库操作对象
     * @return 日志列表
     */
    private LinkedList<PageVisitBean> readPageVisitList(Cursor cursor) {
        // Returns an empty list for a null or empty cursor. Null beans from switchCursor2Bean are
        // left out.
        LinkedList<PageVisitBean> mBean = new LinkedList<PageVisitBean>();
        PageVisitBean mPageVisitBean = null;
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                mPageVisitBean = PageVisitBean.switchCursor2Bean(cursor);
                if (mPageVisitBean != null) {
                    mBean.add(mPageVisitBean);
                }
            } while (cursor.moveToNext());
        }
        return mBean;
    }

    /**
     * 读取并组合PageVisitBean 日志
     * 
     * @param context
     *            上下文
     * @param mBean
     *            业务实体
     * @return 业务Body信息
     */
    private String readPageVisitLog(Context context, LinkedList<PageVisitBean> mBean) {
        // Wraps the grouped page visit records with the common header. If the body is empty or a
        // put fails, no "body" key exists and null is returned.
        JSONObject mBodyObject = new JSONObject();
        // 数据部分日志Body
        String body = null;
        try {
            // This groups bodies by type in the same way as getAppLogBody. If it fails, the body is left
            // null, and so is the result.
            body = this.getPageVisitBody(context, mBean);
        } catch (JSONException e) {
            LogUtil.e("NearMeStatistics", e);
        }
        if (!StringUtil.isEmpty(body)) {
            try {
                mBodyObject.put("head", JsonProvider.getHeaderObject(context));
                mBodyObject.put("body", new JSONObject(body));
            } catch (JSONException e) {
                LogUtil.e("NearMeStatistics", e);
            }
            LogUtil.i("NearMeStatistics", "Record data is:" + mBodyObject.toString());
        }
        return mBodyObject.has("body") ? mBodyObject.toString() : null;
    }

    /**
     * Returns null only for a null or empty list. requestNew's path only calls this with a
     * non-empty list, so a JSONException is the only way the body ends up null.
     */
    private String getPageVisitBody(Context context, LinkedList<PageVisitBean> mBean) throws JSONException {
        JSONObject mJsonObject = null;
        JSONArray mJsonArray;
        if (mBean != null && !mBean.isEmpty()) {
            mJsonObject = new JSONObject();
            for (PageVisitBean tmp : mBean) {
                mJsonArray = null;
                String key = tmp.getType();
                JSONObject mBodyObject = tmp.getBody();
                if (mJsonObject.has(key)) {
                    mJsonArray = mJsonObject.getJSONArray(key);
                    mJsonArray.put(mBodyObject);
                } else {
                    mJsonArray = new JSONArray();
                    mJsonArray.put(mBodyObject);
                }
                mJsonObject.put(key, mJsonArray);
            }
        }
        return mJsonObject != null ? mJsonObject.toString() : null;
    }

    /**
     * 上传应用启动次数
     * 
     * @param context
     *            上下文
     * @throws Exception
     *             上传过程异常
     */
    private void uploadAppStartTimes(Context context) throws Exception {
        // There is no strategy here, so any connection allows the upload. The network check and
        // the clear calls use mContext while the read uses the parameter; requestNew passes
        // mContext, so both refer to the same context.
        LogUtil.d("NearMeStatistics", "HttpThread-uploadAppStartTimes enter");
        boolean result = false;
        int lastId = -1;
        if (NetworkUtil.isConnected(mContext)) {
            Cursor cursor = DBUtil.readAvailAppStartLog(context);
            // The beans are handed to HttpRequestHelper as a list, and the request body is built
            // there, not in this class.
            List<AppStartBean> beanList = readStartTimeList(cursor); // 读取日志列表
            lastId = readLastId(cursor);
            cursor.close();
            if (beanList != null && beanList.size() > 0) {
                // The retry schedule matches the other uploads: at most three tries, with 5 s and
                // then 10 s sleeps on this thread.
                for (int i = 0; i < 3; i++) {
                    result = HttpRequestHelper.uploadAppStart(context, beanList);
                    if (result) { // 请求成功
                        break;
                    } else {
                        if (i == 0) {
                            Thread.sleep(5 * 1000);
                        } else if (i == 1) {
                            Thread.sleep(10 * 1000);
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        // On success, clearAppStartLog gets the last read _id. Otherwise, including when there was
        // no network, only clearInvalidAppStartLog runs.
        if (result) {
            DBUtil.clearAppStartLog(mContext, lastId);
        } else {
            DBUtil.clearInvalidAppStartLog(mContext);
        }
    }

    /**
     * 读取所需上传的数据并组装成列表返回
     * 
     * @param cursor
     *            数据库操作对象
     * @return 日志列表
     */
    private List<AppStartBean> readStartTimeList(Cursor cursor) {
        // Unlike the app log and page visit readers, this adds every converted bean without a null
        // check. An empty cursor makes moveToFirst return false, which gives an empty list.
        List<AppStartBean> beanList = new ArrayList<AppStartBean>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                beanList.add(AppStartBean.toBean(cursor));
            } while (cursor.moveToNext());
        }
        return beanList;
    }

    /**
     * 上传用户操作数据
     * 
     * @param context
     *            上下文
     * @throws Exception
     *             上传过程异常
     */
    private void uploadActionLog(Context context) throws Exception {
        // Uses the same steps as uploadAppStartTimes for user action rows: any connection, read
        // all available rows, three tries, then clear by result.
        boolean result = false;
        int lastId = -1;
        // Here the network check, the read and the clears all use the context parameter.
        if (NetworkUtil.isConnected(context)) {
            Cursor cursor = DBUtil.readAvailActionLog(context);
            List<ActionBean> list = readActionList(cursor); // 读取日志列表
            lastId = readLastId(cursor);
            cursor.close();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < 3; i++) {
                    // The list of beans goes straight to HttpRequestHelper.uploadUserAction, which
                    // sends the request and reports success as a boolean.
                    result = HttpRequestHelper.uploadUserAction(context, list);
                    if (result) { // 请求成功
                        break;
                    } else {
                        if (i == 0) {
                            Thread.sleep(5 * 1000);
                        } else if (i == 1) {
                            Thread.sleep(10 * 1000);
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        // lastId is -1 when nothing was read, but then result is false, so only the invalid-row
        // clear runs.
        if (result) {
            DBUtil.clearActionLog(context, lastId);
        } else {
            DBUtil.clearInvalidActionLog(context);
        }
    }

    /**
     * 读取用户操作数据列表
     * 
     * @param cursor
     *            数据库操作对象
     * @return 用户操作数据列表
     */
    private List<ActionBean> readActionList(Cursor cursor) {
        // Always returns a list, possibly empty. Each row becomes an ActionBean through toBean,
        // with no filtering.
        List<ActionBean> list = new ArrayList<ActionBean>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                list.add(ActionBean.toBean(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * 获取Cursor最后一个取的ID
     * 
     * @param cursor
     *            数据库操作对象
     * @return 最后一个取的数据ID
     */
    private int readLastId(Cursor cursor) {
        // Takes the _id of the cursor's last row; this is the value every upload passes to its
        // DBUtil clear calls. Returns -1 for a null or empty cursor. It moves the cursor to the
        // last row, so callers read their list before calling it, or reposition with moveToFirst
        // as the readers do.
        int lastId = -1;
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToLast()) {
            lastId = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        return lastId;
    }

    /**
     * 上传分享数据
     * 
     * @param context
     *            上下文
     * @throws Exception
     *             上传过程异常
     */
    private void uploadSharedLog(Context context) throws Exception {
        // Handles shared-content records with the same steps as the other context-based uploads:
        // any connection, read everything available, three tries, then clear by result.
        boolean result = false;
        int lastId = -1;
        if (NetworkUtil.isConnected(context)) {
            // The rows come from DBUtil.readAvailSharedLog, and the cursor is closed once the list
            // and last id have been taken.
            Cursor cursor = DBUtil.readAvailSharedLog(context);
            List<ShareRecord> list = readSharedList(cursor); // 读取日志列表
            lastId = readLastId(cursor);
            cursor.close();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < 3; i++) {
                    // ShareRecord beans are sent as a list; a false result leads to the 5 s or 10
                    // s sleep before the next try.
                    result = HttpRequestHelper.uploadShared(context, list);
                    if (result) { // 请求成功
                        break;
                    } else {
                        if (i == 0) {
                            Thread.sleep(5 * 1000);
                        } else if (i == 1) {
                            Thread.sleep(10 * 1000);
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        // The success path passes lastId to clearSharedLog; every other outcome only clears
        // invalid shared rows.
        if (result) {
            DBUtil.clearSharedLog(context, lastId);
        } else {
            DBUtil.clearInvalidSharedLog(context);
        }
    }

    /**
     * 读取分享数据列表
     * 
     * @param cursor
     *            数据库操作对象
     * @return 分享数据列表
     */
    private List<ShareRecord> readSharedList(Cursor cursor) {
        // Each row is converted with ShareRecord.fromCursor. A null or empty cursor gives an empty
        // list, which makes the caller skip the upload.
        List<ShareRecord> list = new ArrayList<ShareRecord>();
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                list.add(ShareRecord.fromCursor(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * 上传特殊点击数据
     * 
     * @param context
     *            上下文
     * @throws Exception
     *             上传过程异常
     */
    private void uploadSpecialClick(Context context) throws Exception {
        // Uploads category click records read by readAvailSpecialClickLog, following the same
        // steps as the shared upload.
        boolean result = false;
        int lastId = -1;
        if (NetworkUtil.isConnected(context)) {
            Cursor cursor = DBUtil.readAvailSpecialClickLog(context);
            List<CategoryRecord> list = readSpecialClickList(cursor); // 读取日志列表
            lastId = readLastId(cursor);
            cursor.close();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < 3; i++) {
                    // Each attempt sends the whole CategoryRecord list. Three failures leave
                    // result false, and only the invalid-row clear runs.
                    result = HttpRequestHelper.uploadSpecialClick(context, list);
                    if (result) { // 请求成功
                        break;
                    } else {
                        if (i == 0) {
                            Thread.sleep(5 * 1000);
                        } else if (i == 1) {
                            Thread.sleep(10 * 1000);
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        // clearSpecialClickLog receives the last read _id only after a successful request.
        if (result) {
            DBUtil.clearSpecialClickLog(context, lastId);
        } else {
            DBUtil.clearInvalidSpecialClickLog(context);
        }
    }

    /**
     * 读取特殊点击数据列表
     * 
     * @param cursor
     *            数据库操作对象
     * @return 特殊点击数据列表
     */
    private List<CategoryRecord> readSpecialClickList(Cursor cursor) {
        // Rows become CategoryRecord objects through fromCursor, in cursor order, and the list is
        // never null.
        List<CategoryRecord> list = new ArrayList<CategoryRecord>();
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                list.add(CategoryRecord.fromCursor(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * 上传游戏中心点击位置数据
     * 
     * @param context
     *            上下文
     * @throws Exception
     *             上传过程异常
     */
    private void uploadGameCenterClick(Context context) throws Exception {
        // Uploads click-location records from readAvailActLocationsLog with the same connection
        // check, retry schedule and clear rules as the other context-based uploads.
        boolean result = false;
        int lastId = -1;
        if (NetworkUtil.isConnected(context)) {
            Cursor cursor = DBUtil.readAvailActLocationsLog(context);
            List<ActLocationBean> list = readLocActionList(cursor); // 读取日志列表
            lastId = readLastId(cursor);
            cursor.close();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < 3; i++) {
                    // ActLocationBean items are sent as one list on each attempt.
                    result = HttpRequestHelper.uploadGameCenterClick(context, list);
                    if (result) { // 请求成功
                        break;
                    } else {
                        if (i == 0) {
                            Thread.sleep(5 * 1000);
                        } else if (i == 1) {
                            Thread.sleep(10 * 1000);
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        // On success, clearActLocationsLog gets the last read _id; otherwise
        // clearInvalidActLocationsLog runs, including when the list was empty.
        if (result) {
            DBUtil.clearActLocationsLog(context, lastId);
        } else {
            DBUtil.clearInvalidActLocationsLog(context);
        }
    }

    /**
     * 读取点击位置数据列表
     * 
     * @param cursor
     *            数据库操作对象
     * @return 点击位置数据列表
     */
    private List<ActLocationBean> readLocActionList(Cursor cursor) {
        // Each row is turned into an ActLocationBean; an empty or null cursor returns an empty
        // list.
        List<ActLocationBean> list = new ArrayList<ActLocationBean>();
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                list.add(ActLocationBean.toBean(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * 上传下载数据
     * 
     * @param context
     *            上下文
     * @throws Exception
     *             上传过程异常
     */
    private void uploadDownloadLog(Context context) throws Exception {
        // Uploads download records with the same steps: any connection, read all available rows,
        // up to three tries with 5 s and 10 s pauses, then clear by result.
        boolean result = false;
        int lastId = -1;
        if (NetworkUtil.isConnected(context)) {
            Cursor cursor = DBUtil.readAvailDownloadLog(context);
            List<DownloadBean> list = readDownloadList(cursor); // 读取日志列表
            lastId = readLastId(cursor);
            cursor.close();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < 3; i++) {
                    // DownloadBean items go to HttpRequestHelper.uploadDownload as one list on
                    // each attempt.
                    result = HttpRequestHelper.uploadDownload(context, list);
                    if (result) { // 请求成功
                        break;
                    } else {
                        if (i == 0) {
                            Thread.sleep(5 * 1000);
                        } else if (i == 1) {
                            Thread.sleep(10 * 1000);
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        // Only a successful request clears rows with the last read id; without network or after
        // failures, only invalid download rows are cleared.
        if (result) {
            DBUtil.clearDownloadLog(context, lastId);
        } else {
            DBUtil.clearInvalidDownloadLog(context);
        }
    }

    /**
     * 读取下载数据列表
     * 
     * @param cursor
     *            数据库操作对象
     * @return 下载数据列表
     */
    private List<DownloadBean> readDownloadList(Cursor cursor) {
        // Builds DownloadBean objects in cursor order, and returns an empty list when the cursor
        // is null or has no rows.
        List<DownloadBean> list = new ArrayList<DownloadBean>();
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                list.add(DownloadBean.toBean(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }
}
