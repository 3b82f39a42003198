/*
 * Records app downloads in two stages. startDownload stamps the current date-time and passes every
 * download field to a new StatisticsTaskThread tagged 14. recordDownload writes one download row
 * and then queues a kind-8 upload request. clearDownloads empties the stored download rows.
 */
package com.oppo.statistics.open;

import android.content.Context;

import com.oppo.statistics.app.DateUtil;
import com.oppo.statistics.upload3.StatisticsTaskThread;
import com.oppo.statistics.util.DbUtil;

/**
 * 用户下载应用记录
 */
public class DownloadAgent {
	/**
	 * 保存下载记录
	 * 
	 * @param context
	 * @param downloadApp
	 * @param downloadPkg
	 * @param downloadSrc
	 * @param downloadPath
	 * @param downloadCrc
	 * @param downloadChargeType
	 * @param downloadNetStatus
	 */
	public static void startDownload(Context context, String downloadApp,
			String downloadPkg, String downloadSrc, String downloadPath,
			String downloadCrc, int downloadChargeType, int downloadNetStatus) {
		// The time is taken on the caller's thread before the task thread starts, so the record
		// carries the moment startDownload was called.
		String currentTime = DateUtil.getCurrentDateTime();
		new StatisticsTaskThread(context, downloadApp, downloadPkg,
				downloadSrc, downloadPath, downloadCrc, downloadChargeType,
				downloadNetStatus, currentTime, 14).start();
	}

	public static void recordDownload(Context context, String downloadApp,
			String downloadPkg, String downloadSrc, String downloadPath,
			String downloadCrc, int downloadChargeType, int downloadNetStatus,
			String currentTime) {
		DbUtil.recordDownload(context, downloadApp, downloadPkg, downloadSrc,
				downloadPath, downloadCrc, downloadChargeType, downloadNetStatus,
				currentTime);
		// The database write comes first, so the upload request is queued only after the row has
		// been saved.
		MobileClickAgent.uploadDownload(context);
	}

	public static void clearDownloads(Context context) {
		DbUtil.clearDownloads(context);
	}
}
