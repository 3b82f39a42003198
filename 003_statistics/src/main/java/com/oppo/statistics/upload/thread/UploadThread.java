/*
 * Runs uploads of stored statistics on one shared background thread, each task being a data-type
 * code. addTask enqueues the code, with a delay, on a lazily created singleton. onTask calls the
 * matching UploadModel method and subtracts the returned count from UploadManager's global record
 * count, undoing the increments made when records were stored. After two idle minutes the thread
 * quits, restarts the upload service if the static flag is set, and clears the singleton.
 */
package com.oppo.statistics.upload.thread;

import android.content.Context;

import com.oppo.statistics.data.DataConstants;
import com.oppo.statistics.upload.UploadManager;
import com.oppo.statistics.upload.UploadModel;
import com.oppo.statistics.util.ConstantsUtil;
import com.oppo.statistics.util.LogUtil;

public class UploadThread extends TaskThread<Integer> {
	private Context mContext;

	private UploadModel mUploadModel;
	/**
	 * mInstanceLock is used to sync the creation of HttpThread
	 */
	private static Object mInstanceLock = new Object();

	/** this is the Singleton */
	private static volatile UploadThread mUploadThread;

	/**
	 * 2 * 60 * 1000 = 120000 ms with no new task before the thread exits.
	 */
	private static final long IDEL_MILLIS = 2 * 60 * 1000;
	
	/**
	 * This is static and read in onFinishThread, so the last value set decides whether quitting
	 * restarts the upload service.
	 */
	private static boolean isUploadService = false;

	private UploadThread(Context context) {
		super("HttpThread");
		this.mUploadModel = new UploadModel();
		this.mContext = context;
	}
	
	
	public static void setIsUploadService(boolean is){
		isUploadService = is;
	}
	

	public static void addTask(Context context, final Integer task,
			long delayMillis) {
		// This is the same retry as for records: if the instance quit between lookup and enqueue,
		// the second getInstance builds a new thread.
		try {
			getInstance(context).addTask(task, delayMillis);
		} catch (IllegalThreadStateException e) {
			getInstance(context).addTask(task, delayMillis);
		}
	}

	private static UploadThread getInstance(Context context) {
		synchronized (mInstanceLock) {
			if (mUploadThread == null || mUploadThread.isFinished()) {
				Context appContext = context.getApplicationContext();
				mUploadThread = new UploadThread(appContext);
				mUploadThread.start();
			}
			return mUploadThread;
		}
	}

	@Override
	protected void onTask(Integer task) {
		
		// A null code never reaches uploadData, whose switch would unbox it.
		if(task != null){
			int count = uploadData(task);
			// A failed upload returns 0 and leaves the global count unchanged; for example, 5
			// uploaded records lower it by 5.
			UploadManager.changeCount(-count);
			
			LogUtil.d(ConstantsUtil.LOG_TAG, "UploadThread--count:"+count
					+"globalCount:"+UploadManager.getCount());
		}
		
	}

	@Override
	protected long getIdelMillis() {
		return IDEL_MILLIS;
	}

	/**
	 * 上传数据
	 * @param dataType:数据类型
	 * @return 成功返回需要修改的上传标识：返回0失败
	 * 
	 */
	public int uploadData(Integer dataType) {
		try {
			int uploadCount = 0;

			// A code with no case keeps uploadCount at 0.
			switch (dataType) {
			case DataConstants.TYPE_APP_START: // 上传启动信息
				uploadCount = mUploadModel.uploadAppStart(mContext);
				break;

			case DataConstants.TYPE_USER_ACTION: // 上传用户行为
				uploadCount = mUploadModel.uploadUserAction(mContext);
				break;

			case DataConstants.TYPE_PAGE_VISIT: // 上传用户浏览页面信息
				uploadCount = mUploadModel.uploadPageVisit(mContext);
				break;

			case DataConstants.TYPE_APP_LOG:
				uploadCount = mUploadModel.uploadAppLog(mContext);
				break;

			case DataConstants.TYPE_EXCEPTION: // 上传App异常日志
				uploadCount = mUploadModel.uploadException(mContext);
				break;

			case DataConstants.TYPE_CONFIG: // 更新服务配置
				uploadCount = mUploadModel.updateServerConfig(mContext);
				break;
				
			case DataConstants.TYPE_SPECIAL_APP_START:
				uploadCount = mUploadModel.uploadSpecialAppStart(mContext);
				break;
				
			case DataConstants.TYPE_DOWNLOAD_ACTION:
				uploadCount = mUploadModel.uploadDownloadAction(mContext);
				break;
				
			case DataConstants.TYPE_BASE_EVENT:
				uploadCount = mUploadModel.uploadBaseEvent(mContext);
				break;
			}

			return uploadCount;
		} catch (Exception e) {
			LogUtil.e(ConstantsUtil.LOG_TAG, e);
			return 0;
		}

	}

	@Override
	protected void onFinishThread() {
		super.onFinishThread();
		LogUtil.d(ConstantsUtil.LOG_TAG,"onFinishThread--isUploadService:"+isUploadService);
		
		// The service is restarted with the kill task type before mContext is cleared below, while
		// it is still set.
		if(isUploadService){
		    UploadManager.startUploadService(mContext, "taskTypeKill");
		}
		synchronized (mInstanceLock) {
			mContext = null;
			mUploadThread = null;
		}
	}

}
