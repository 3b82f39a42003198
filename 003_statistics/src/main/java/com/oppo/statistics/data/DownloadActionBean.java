/*
 * Carries one download event as twenty plain fields and rebuilds it from a cursor row whose
 * columns are all prefixed download_action_. getDataType tags it with TYPE_DOWNLOAD_ACTION. Unlike
 * the JSON-backed beans, nothing is parsed here, so switchCursor2Bean never returns null. The
 * setters do no checks and store any value, including null strings, as given.
 */
package com.oppo.statistics.data;

import android.database.Cursor;

/**
 * download action bean
 */
public class DownloadActionBean implements StatisticBean{
	/**
	 * The int and long fields default to 0 and the String fields to null until a setter or the
	 * cursor reader fills them.
	 */
	private String       network;
	private int          appVersion;
	private int          eventId;
	private long         eventTime;
	/**
	 * Kept as a String, unlike eventId, so the reader fetches it with getString from
	 * download_action_downseqid.
	 */
	private String       downSeqId;
	private int          downStatus;
	/**
	 * Filled from its own column, download_action_predownstatus, separate from downStatus; the
	 * reader sets both and nothing here relates one to the other.
	 */
	private int          preDownStatus;
	private int          downType;
	private int          vipOpen;
	private String       sourceName;
	private int          sourceVersion;
	private String       fileUrl;
	private String       fileName;
	private long         fileSize;
	private String       fileType;
	/**
	 * downTime, downSize and duration are longs and are read with getLong; nothing here derives
	 * duration from downTime.
	 */
	private long         downTime;
	private long         downSize;
	private long         duration;
	private int          reason;
	/**
	 * An int rather than a boolean, read with getInt from download_action_isstart, so it holds
	 * whatever number is stored.
	 */
	private int          isStart;
	
	/**
	 * The accessors below pair one-to-one with the fields and pass values in and out unchanged.
	 */
	public int getPreDownStatus() {
		return preDownStatus;
	}

	public void setPreDownStatus(int preDownStatus) {
		this.preDownStatus = preDownStatus;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getIsStart() {
		return isStart;
	}

	public void setIsStart(int isStart) {
		this.isStart = isStart;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public int getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public long getEventTime() {
		return eventTime;
	}

	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}

	public String getDownSeqId() {
		return downSeqId;
	}

	public void setDownSeqId(String downSeqId) {
		this.downSeqId = downSeqId;
	}

	public int getDownStatus() {
		return downStatus;
	}

	public void setDownStatus(int downStatus) {
		this.downStatus = downStatus;
	}

	public int getDownType() {
		return downType;
	}

	public void setDownType(int downType) {
		this.downType = downType;
	}

	public int getVipOpen() {
		return vipOpen;
	}

	public void setVipOpen(int vipOpen) {
		this.vipOpen = vipOpen;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public int getSourceVersion() {
		return sourceVersion;
	}

	public void setSourceVersion(int sourceVersion) {
		this.sourceVersion = sourceVersion;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public long getDownTime() {
		return downTime;
	}

	public void setDownTime(long downTime) {
		this.downTime = downTime;
	}

	public long getDownSize() {
		return downSize;
	}

	public void setDownSize(long downSize) {
		this.downSize = downSize;
	}

	public int getReason() {
		return reason;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}
	
	/**
	 * Requires a non-null cursor already placed on a row, because cur is used with no null check.
	 * Each column is looked up by name with getColumnIndex and read with the getter matching the
	 * field's type. Adding a field therefore means adding one lookup and one setter call here.
	 */
	public static DownloadActionBean switchCursor2Bean(Cursor cur) {
		DownloadActionBean actionBean = new DownloadActionBean();

		int networkIndex = cur.getColumnIndex("download_action_network");
		String network = cur.getString(networkIndex);
		actionBean.setNetwork(network);

		int appVersionIndex = cur.getColumnIndex("download_action_appversion");
		int appVersion = cur.getInt(appVersionIndex);
		actionBean.setAppVersion(appVersion);

		int eventIdIndex = cur.getColumnIndex("download_action_eventid");
		int eventId = cur.getInt(eventIdIndex);
		actionBean.setEventId(eventId);

		int eventTimeIndex = cur.getColumnIndex("download_action_eventtime");
		long eventTime = cur.getLong(eventTimeIndex);
		actionBean.setEventTime(eventTime);

		int downSeqIdIndex = cur.getColumnIndex("download_action_downseqid");
		String downSeqId = cur.getString(downSeqIdIndex);
		actionBean.setDownSeqId(downSeqId);

		int downStatusIndex = cur.getColumnIndex("download_action_downstatus");
		int downStatus = cur.getInt(downStatusIndex);
		actionBean.setDownStatus(downStatus);
		
		// The column word order is predownstatus, matching the setter setPreDownStatus and the
		// field preDownStatus.
		int downStatusPreIndex = cur.getColumnIndex("download_action_predownstatus");
		int downStatusPre = cur.getInt(downStatusPreIndex);
		actionBean.setPreDownStatus(downStatusPre);

		int downTypeIndex = cur.getColumnIndex("download_action_downtype");
		int downType = cur.getInt(downTypeIndex);
		actionBean.setDownType(downType);

		int vipOpenIndex = cur.getColumnIndex("download_action_vipopen");
		int vipOpen = cur.getInt(vipOpenIndex);
		actionBean.setVipOpen(vipOpen);

		int sourceNameIndex = cur.getColumnIndex("download_action_sourcename");
		String sourceName = cur.getString(sourceNameIndex);
		actionBean.setSourceName(sourceName);

		int sourceVersionIndex = cur.getColumnIndex("download_action_sourceversion");
		int sourceVersion = cur.getInt(sourceVersionIndex);
		actionBean.setSourceVersion(sourceVersion);

		int fileUrlIndex = cur.getColumnIndex("download_action_fileurl");
		String fileUrl = cur.getString(fileUrlIndex);
		actionBean.setFileUrl(fileUrl);

		int fileSizeIndex = cur.getColumnIndex("download_action_filesize");
		long fileSize = cur.getLong(fileSizeIndex);
		actionBean.setFileSize(fileSize);

		int fileTypeIndex = cur.getColumnIndex("download_action_filetype");
		String fileType = cur.getString(fileTypeIndex);
		actionBean.setFileType(fileType);
		
		int downTimeIndex = cur.getColumnIndex("download_action_downtime");
		long downTime = cur.getLong(downTimeIndex);
		actionBean.setDownTime(downTime);
		
		int downSizeIndex = cur.getColumnIndex("download_action_downsize");
		long downSize = cur.getLong(downSizeIndex);
		actionBean.setDownSize(downSize);
		
		int durationIndex = cur.getColumnIndex("download_action_duration");
		long duration = cur.getLong(durationIndex);
		actionBean.setDuration(duration);
		
		
		int reasonIndex = cur.getColumnIndex("download_action_reason");
		int reason = cur.getInt(reasonIndex);
		actionBean.setReason(reason);
		
		int isStartIndex = cur.getColumnIndex("download_action_isstart");
		int isStart = cur.getInt(isStartIndex);
		actionBean.setIsStart(isStart);
		
		// fileName is read last, out of field order. The reads do not depend on each other, so
		// their order has no effect on the result.
		int fileNameIndex = cur.getColumnIndex("download_action_filename");
		String fileName = cur.getString(fileNameIndex);
		actionBean.setFileName(fileName);
		// Every call that does not throw returns a fully populated bean.
		return actionBean;
	}

	@Override
	public int getDataType() {
		return DataConstants.TYPE_DOWNLOAD_ACTION;
	}

	
	
	
}
