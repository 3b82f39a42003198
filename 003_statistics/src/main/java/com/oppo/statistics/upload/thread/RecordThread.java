/*
 * Records statistics beans on one shared background thread and triggers their upload. addTask
 * drops a bean when StrategyManager says recording is not needed or the device country is not an
 * upload region, then hands it to a lazily created singleton. onTask runs on that thread: it
 * stores each bean through DBHandler by data type, raises UploadManager's shared record count, and
 * flushes everything once the count passes MaxRecordCount. After three idle minutes the thread
 * quits, and onFinishThread clears the singleton so the next addTask starts a fresh one.
 */
package com.oppo.statistics.upload.thread;

import android.content.Context;

import com.oppo.statistics.data.AppLogBean;
import com.oppo.statistics.data.AppStartBean;
import com.oppo.statistics.data.BaseEventBean;
import com.oppo.statistics.data.DataConstants;
import com.oppo.statistics.data.DownloadActionBean;
import com.oppo.statistics.data.PageVisitBean;
import com.oppo.statistics.data.SpecialAppStartBean;
import com.oppo.statistics.data.StatisticBean;
import com.oppo.statistics.data.UserActionBean;
import com.oppo.statistics.storage.DBHandler;
import com.oppo.statistics.upload.StrategyManager;
import com.oppo.statistics.upload.UploadManager;
import com.oppo.statistics.util.ConstantsUtil;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.data.DeviceInfo;

public class RecordThread extends TaskThread<StatisticBean> {
	/**
	 * mInstanceLock is used to sync the creation of RecordThread
	 */
	private static Object mInstanceLock = new Object();

	/** this is the Singleton */
	private static volatile RecordThread mRecordThread;

	/**
	 * 180 * 1000 = 180000 ms, so three minutes pass with no new bean before the thread exits.
	 */
	private static final long IDEL_MILLIS = 180 * 1000;

	private Context mContext;

	private RecordThread(Context context) {
		super("RecordThread");
		this.mContext = context;
	}

	public static void addTask(Context context, StatisticBean bean) {
		
		if(StrategyManager.isNeedless(context)){
			return;
		}
		
		if(!StrategyManager.isRegionNeedUpload(context,
				DeviceInfo.getCountry(context))){
			return;
		}
		
		// getInstance may return a thread that finishes before addTask reaches it, and addTask
		// then throws. The retry gets a new thread because getInstance replaces any finished
		// instance; a second failure goes up to the caller.
		try {
			getInstance(context).addTask(bean, 0);
		} catch (IllegalThreadStateException e) {
			getInstance(context).addTask(bean, 0);
		}
		
	}

	private static RecordThread getInstance(Context context) {
		synchronized (mInstanceLock) {
			if (mRecordThread == null || mRecordThread.isFinished()) {
				// Only the application context is kept, so the long-lived thread does not hold the
				// caller's shorter-lived context.
				Context appContext = context.getApplicationContext();
				mRecordThread = new RecordThread(appContext);
				mRecordThread.start();
			}
			return mRecordThread;
		}
	}

	@Override
	protected void onTask(StatisticBean task) {
		if (task == null) {
			return;
		}

		try {
		    
			UploadManager.startUploadService(mContext, "taskTypeRecord");
			    
			// recordData casts by data type, so a bean whose class does not match its type throws
			// ClassCastException. The catch below only logs it, and the count is then not raised.
			recordData(mContext, task);
			
			UploadManager.changeCount(1);

			LogUtil.d(ConstantsUtil.LOG_TAG, "RecordThread--count:"
					+ UploadManager.getCount());

			// The test is strictly greater, so with MaxRecordCount at N the flush happens when
			// record N+1 is counted.
			if (UploadManager.getCount() > UploadManager.MaxRecordCount) {
				UploadManager.uploadAllRecordNow(mContext);
			}

		} catch (Exception e) {
			LogUtil.e(ConstantsUtil.LOG_TAG, e);
		}
		

		// This runs even when storing failed above. Exception-type beans are not passed to
		// uploadRecord here, and recordData has no case for them either.
		if (DataConstants.TYPE_EXCEPTION != task.getDataType()) {
			UploadManager.uploadRecord(mContext, task);
		}
	}

	@Override
	protected long getIdelMillis() {
		return IDEL_MILLIS;
	}

	/**
	 * Stores the bean in the database table matching its data type.
	 */
	private void recordData(final Context context, StatisticBean bean)
			throws Exception {
		// Types without a case fall to default and are not stored.
		switch (bean.getDataType()) {
		case DataConstants.TYPE_APP_START:
			AppStartBean startBean = (AppStartBean) bean;
			DBHandler.addAppStart(context, startBean.getSsoid(),
					startBean.getTime());
			break;
			
		case DataConstants.TYPE_USER_ACTION:
			UserActionBean actionBean = (UserActionBean) bean;
			DBHandler.addUserAction(context, actionBean.getActionCode(),
					actionBean.getActionDate(), actionBean.getActionAmount());
			break;
			
		case DataConstants.TYPE_PAGE_VISIT:
			PageVisitBean pageVisitBean = (PageVisitBean) bean;
			DBHandler.addPageVisit(context, pageVisitBean);
			break;
			
		case DataConstants.TYPE_APP_LOG:
			AppLogBean appLogBean = (AppLogBean) bean;
			DBHandler.addAppLog(context, appLogBean);
			break;

		case DataConstants.TYPE_SPECIAL_APP_START:
			SpecialAppStartBean specialAppStartBean = (SpecialAppStartBean) bean;
			DBHandler.addSpecialAppStart(context, specialAppStartBean);
			break;
			
		case DataConstants.TYPE_DOWNLOAD_ACTION:
			DownloadActionBean downloadActionBean = (DownloadActionBean)bean;
			DBHandler.addDownloadAction(context, downloadActionBean);
			break;

		case DataConstants.TYPE_BASE_EVENT:
			BaseEventBean baseEventBean = (BaseEventBean) bean;
			DBHandler.addBaseEvent(context, baseEventBean);
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onFinishThread() {
		super.onFinishThread();
		// The singleton is cleared under the same lock getInstance uses, so the next call sees
		// null and builds a new thread instead of reusing this quit one.
		synchronized (mInstanceLock) {
			mContext = null;
			mRecordThread = null;
		}
	}
}
