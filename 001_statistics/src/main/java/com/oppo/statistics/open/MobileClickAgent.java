/*
 * Public entry point of the statistics SDK. Recording calls pass data to per-category agents:
 * AppStartAgent, TypeEventAgent, IntEventAgent, SpecialClickAgent, LocationAgent, DownloadAgent
 * and EventStatistics. Upload calls place IdNamePair requests, a kind number plus a text, on the
 * UploadThread returned by getInstance. Overloads that take appCode or ssoid store those values
 * through PreferenceStore first and then delegate to the shorter form. The setters and add methods
 * catch and log exceptions instead of throwing. The onEvent family instead runs formatCheck and
 * drops, after logging, any call that fails it.
 */
package com.oppo.statistics.open;

import android.content.Context;

import com.oppo.statistics.model.IdNamePair;
import com.oppo.statistics.upload2.RequestHeaders;
import com.oppo.statistics.upload3.UploadThread;
import com.oppo.statistics.storage.StatisticsConstants;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.PreferenceStore;

import java.util.Map;
import java.util.regex.Matcher;

/**
 * 统计日志接入API
 */
public class MobileClickAgent {

	// SDK版本号
	public static final String SDK_VERSION_NAME = "V2.6.1_20130509";
	
	/**
	 * 控制输出日志
	 * 
	 * @param isDebug
	 *            true表明输出日志，false表明禁止输出日志
	 */
	public static void setDebug(boolean isDebug) {
		LogUtil.setEnabled(isDebug);
	}

	/**
	 * 设置AppCode
	 */
	public static void setAppCode(Context c, int appCode) {
		try {
			// A failed preference write is logged and swallowed, so the appCode overloads still go
			// on to record their action when appCode was not saved.
			PreferenceStore.setAppCode(c, appCode);
		} catch (Exception ex) {
			LogUtil.logException("NearMeStatistics", ex);
		}
	}

	/**
	 * 设置SsoID，为null或"null"时取"0"
	 */
	public static void setSsoID(Context c, String ssoid) {
		try {
			// The ssoid goes through changeSsoid first. Any value other than null or "null",
			// including "", is stored as given.
			PreferenceStore.setSsoid(c, changeSsoid(ssoid));
		} catch (Exception ex) {
			LogUtil.logException("NearMeStatistics", ex);
		}
	}

	private static String changeSsoid(String ssoid) {
		// Example: null and "null" both return "0", while "NULL" returns "NULL", because equals is
		// exact and case-sensitive.
		if (ssoid == null || ssoid.equals("null")) {
			return "0";
		}
		return ssoid;
	}

	public static void initSsoID(Context c) {
		try {
			// Resets to "0", the value AppStartAgent.recordEvent treats as having no ssoid, so
			// later app starts are filed under the default user id.
			PreferenceStore.setSsoid(c, "0");
		} catch (Exception ex) {
			LogUtil.logException("NearMeStatistics", ex);
		}
	}

	/**
	 * 获得客户端头部写入扩展信息System信息
	 */
	public static String getExtSystemTag() {
		// The tag starts as "" so that a failure in RequestHeaders yields an empty string rather
		// than an exception. getExtUserTag, getExtSystem and getExtUser follow the same pattern.
		String extraTag = "";
		try {
			extraTag = RequestHeaders.getExtSystemHeader();
		} catch (Exception ex) {
			LogUtil.logException("NearMeStatistics", ex);
		}
		return extraTag;
	}

	/**
	 * 获得客户端头部写入扩展信息User信息
	 */
	public static String getExtUserTag() {
		String extUserTag = "";
		try {
			extUserTag = RequestHeaders.getExtUserHeader();
		} catch (Exception ex) {
			LogUtil.logException("NearMeStatistics", ex);
		}
		return extUserTag;
	}

	/**
	 * 获得服务器请求头部写入信息System信息
	 */
	public static String getExtSystem(Context c) {
		String extSystemTag = "";
		try {
			extSystemTag = RequestHeaders.getUaInfo(c);
		} catch (Exception ex) {
			LogUtil.logException("NearMeStatistics", ex);
		}
		return extSystemTag;
	}

	/**
	 * 获得服务器请求头部写入信息System信息
	 * 
	 * @param appCode
	 */
	public static String getExtSystem(Context c, int appCode) {
		setAppCode(c, appCode);
		return getExtSystem(c);
	}

	/**
	 * 获得服务器请求头部写入信息System信息
	 * 
	 * @param ssoid
	 * @param appCode
	 */
	public static String getExtSystem(Context c, int appCode, String ssoid) {
		// Both setters finish before the header is read, so any header content drawn from the
		// stored appCode or ssoid reflects the values passed here. A failed save is only logged.
		setAppCode(c, appCode);
		setSsoID(c, ssoid);
		return getExtSystem(c);
	}

	/**
	 * 获得服务器请求头部写入信息User信息
	 */
	public static String getExtUser(Context c) {
		String extUserTag = "";
		try {
			extUserTag = RequestHeaders.getHeaderInfo(c);
		} catch (Exception ex) {
			LogUtil.logException("NearMeStatistics", ex);
		}
		return extUserTag;
	}

	/**
	 * 获得服务器请求头部写入信息User信息
	 * 
	 * @param appCode
	 */
	public static String getExtUser(Context c, int appCode) {
		setAppCode(c, appCode);
		return getExtUser(c);
	}

	/**
	 * 获得服务器请求头部写入信息User信息
	 * 
	 * @param ssoid
	 * @param appCode
	 */
	public static String getExtUser(Context c, int appCode, String ssoid) {
		setAppCode(c, appCode);
		setSsoID(c, ssoid);
		return getExtUser(c);
	}

	/**
	 * 记录用户单个事件发生
	 * 
	 * @param c
	 * @param eventId
	 */
	public static void addUserAction(Context c, int eventId) {
		try {
			// Delegates straight to TypeEventAgent on the calling thread. App starts, downloads
			// and locations instead go through a StatisticsTaskThread.
			TypeEventAgent.recordTypeEvent(c, eventId);
		} catch (Exception ex) {
			LogUtil.logException("NearMeStatistics", ex);
		}
	}

	/**
	 * 记录用户单个事件发生
	 * 
	 * @param c
	 * @param eventId
	 * @param appCode
	 */
	public static void addUserAction(Context c, int eventId, int appCode) {
		setAppCode(c, appCode);
		addUserAction(c, eventId);
	}

	public static void uploadUserAction(Context c) {
		// Queues request kind 4, which uploadAll also queues. There is no try block here, unlike
		// the add methods, so an exception from UploadThread reaches the caller.
		UploadThread.getInstance(c).enqueue(
				new IdNamePair(4, ""));
	}

	/**
	 * 记录用户行为位置
	 * 
	 * @param c
	 * @param longitude
	 * @param latitude
	 * @param location
	 */
	public static void addUserActLocation(Context c, int longitude,
			int latitude, String location) {
		try {
			// The arguments keep their order, so longitude and latitude arrive in LocationAgent as
			// its type and code parameters. The appCode overload already names them type and code.
			LocationAgent.startUserActLocation(c, longitude, latitude, location);
		} catch (Exception ex) {
			LogUtil.logException("NearMeStatistics", ex);
		}
	}

	/**
	 * 记录用户行为位置
	 * 
	 * @param c
	 * @param type
	 * @param code
	 * @param location
	 * @param appCode
	 */
	public static void addUserActLocation(Context c, int type, int code,
			String location, int appCode) {
		setAppCode(c, appCode);
		addUserActLocation(c, type, code, location);
	}

	public static void uploadUserActLocation(Context c) {
		UploadThread.getInstance(c).enqueue(
				new IdNamePair(7, ""));
	}

	/**
	 * Public int constants for callers; nothing in this class reads them. Each group (APPLICATION,
	 * SHARED, OPAY, CHARGETYPE) starts its numbering at 0 for its default entry.
	 */
	public static final int STATISTICS_APPLICATION_DEFAULT = 0;
	public static final int STATISTICS_APPLICATION_MARKET = 2;
	public static final int STATISTICS_APPLICATION_READER = 3;
	public static final int STATISTICS_APPLICATION_MUSIC = 4;
	public static final int STATISTICS_APPLICATION_LOCALREADER = 6;
	public static final int STATISTICS_APPLICATION_ULIKEMARKET = 7;
	public static final int STATISTICS_APPLICATION_GAMECENTER = 1000;
	public static final int STATISTICS_APPLICATION_GAMECENTER_SDK = 1001;
	public static final int STATISTICS_APPLICATION_ANYPHOTO = 1002;
	// +我云
	public static final int STATISTICS_APPLICATION_NEARME_CLOUD = 2000;
	public static final int STATISTICS_APPLICATION_NMNOTE = 2001;
	public static final int STATISTICS_APPLICATION_NMNOTETHAI = 2101;
	public static final int STATISTICS_APPLICATION_OTA = 2002;
	public static final int STATISTICS_APPLICATION_FINDPHONE = 2003;
	public static final int STATISTICS_APPLICATION_IM = 2004;
	public static final int STATISTICS_APPLICATION_PHONEFINDER = 2005;

	public static final int STATISTICS_APPLICATION_USERCENTER = 3000;
	public static final int STATISTICS_APPLICATION_NEARMEPAY = 3001;
	// OPPO天气
	public static final int STATISTICS_APPLICATION_OPPOWEATHER = 10000;
	// OPPO新闻
	public static final int STATISTICS_APPLICATION_OPPOTRIBUNE = 10001;

	/**
	 * The addShared javadoc allows these defined constants or custom values for sharedEvent. No
	 * check limits it to this set.
	 */
	public static final int STATISTICS_SHARED_DEFAULT = 0;
	public static final int STATISTICS_SHARED_SMS = 1;
	public static final int STATISTICS_SHARED_EMAIL = 2;
	public static final int STATISTICS_SHARED_RENREN = 3;
	public static final int STATISTICS_SHARED_SINA = 4;
	public static final int STATISTICS_SHARED_TENCENT = 5;
	public static final int STATISTICS_SHARED_163 = 6;
	public static final int STATISTICS_SHARED_FACEBOOK = 7;
	public static final int STATISTICS_SHARED_TWITTER = 8;

	public static final int STATISTICS_OPAY_DEFAULT = 0;
	public static final int STATISTICS_OPAY_YEEPAY = 1;
	public static final int STATISTICS_OPAY_POINT = 2;
	public static final int STATISTICS_OPAY_TENPAY = 3;

	/**
	 * The two chargeType values the addDownload javadoc names. Any int is forwarded to
	 * DownloadAgent without a check.
	 */
	public static final int STATISTICS_CHARGETYPE_FREE = 0;
	public static final int STATISTICS_CHARGETYPE_NOT_FREE = 1;

	/**
	 * 记录用户行为应用启动情况
	 * 
	 * @param c
	 */
	public static void addAppStart(Context c) {
		// AppStartAgent.start only starts a StatisticsTaskThread, so this catch covers work on the
		// calling thread, not what that thread does later.
		LogUtil.debug("NearMeStatistics", "MobileClickAgent-addAppStart enter.");
		try {
			AppStartAgent.start(c);

		} catch (Exception ex) {
			LogUtil.logException("NearMeStatistics", ex);
		}
	}

	/**
	 * 记录用户行为应用启动情况
	 * 
	 * @param c
	 * @param appCode
	 */
	public static void addAppStart(Context c, int appCode) {
		setAppCode(c, appCode);
		addAppStart(c);
	}

	/**
	 * 记录用户行为应用启动情况
	 * 
	 * @param c
	 * @param ssoid
	 * @param appCode
	 */
	public static void addAppStart(Context c, String ssoid, int appCode) {
		setAppCode(c, appCode);
		setSsoID(c, ssoid);
		addAppStart(c);
		// Runs after addAppStart(c) has returned, so its message follows the entry messages
		// addAppStart and AppStartAgent.start log.
		LogUtil.debug("NearMeStatistics", "addAppStart enter.");
	}

	public static void uploadAppStart(Context c) {
		LogUtil.debug("NearMeStatistics",
				"MobileClickAgent-uploadAppStart enter");
		UploadThread.getInstance(c).enqueue(
				new IdNamePair(3, ""));
	}

	/**
	 * 记录数量类事件发生
	 * 
	 * @param c
	 * @param sharedEvent
	 *            分享事件类型，已定义常量，或自定义
	 * @param itemId
	 *            目标对象ID
	 * @param itemCount
	 *            目标对象个数
	 */
	public static void addShared(Context c, int sharedEvent, int itemId,
			int itemCount) {
		try {
			// itemCount is forwarded without a check. None of formatCheck's 1 to 10000 range
			// applies to shared events.
			IntEventAgent.recordIntEvent(c, sharedEvent, itemId, itemCount);
		} catch (Exception ex) {
			LogUtil.logException("NearMeStatistics", ex);
		}
	}

	/**
	 * 记录数量类事件发生
	 * 
	 * @param c
	 * @param sharedEvent
	 *            分享事件类型，已定义常量，或自定义
	 * @param itemId
	 *            目标对象ID
	 * @param itemCount
	 *            目标对象个数
	 * @param appCode
	 */
	public static void addShared(Context c, int sharedEvent, int itemId,
			int itemCount, int appCode) {
		setAppCode(c, appCode);
		addShared(c, sharedEvent, itemId, itemCount);
	}

	/**
	 * 上传数量类事件
	 * 
	 * @param c
	 */
	public static void uploadShared(Context c) {
		UploadThread.getInstance(c).enqueue(
				new IdNamePair(5, ""));
	}

	/**
	 * 记录精细化的事件发生
	 * 
	 * @param c
	 * @param businessId
	 *            应用对应的业务含义的标签
	 * @param eventId
	 *            应用内部菜单/活动/区域标识
	 * @param eventName
	 *            应用内部菜单/活动/区域名称
	 */
	public static void addSpecialClick(Context c, String businessId,
			String eventId, String eventName) {
		try {
			// businessId, eventId and eventName are not validated, unlike onEvent, so null or long
			// values reach SpecialClickAgent as given.
			SpecialClickAgent.recordPageEvent(c, businessId, eventId, eventName);
		} catch (Exception ex) {
			LogUtil.logException("NearMeStatistics", ex);
		}
	}

	/**
	 * 记录精细化的事件发生
	 * 
	 * @param c
	 * @param businessId
	 *            应用对应的业务含义的标签
	 * @param eventId
	 *            应用内部菜单/活动/区域标识
	 * @param eventName
	 *            应用内部菜单/活动/区域名称
	 * @param appCode
	 */
	public static void addSpecialClick(Context c, String businessId,
			String eventId, String eventName, int appCode) {
		setAppCode(c, appCode);
		addSpecialClick(c, businessId, eventId, eventName);
	}

	/**
	 * 上传精细化的事件
	 * 
	 * @param c
	 */
	public static void uploadSpecialClick(Context c) {
		UploadThread.getInstance(c).enqueue(
				new IdNamePair(6, ""));
	}

	/**
	 * 收集下载记录
	 * 
	 * @param context
	 * @param softwareName
	 *            软件名称
	 * @param packname
	 *            软件包名
	 * @param downSrc
	 *            下载源
	 * @param downPath
	 *            下载路径
	 * @param crc
	 *            MD5
	 * @param chargeType
	 *            收费类型
	 *            ：0表示免费应用，1表示非免费应用
	 * @param netstatus
	 *            下载开始时网络状态
	 */
	public static void addDownload(Context context, String softwareName,
			String packname, String downSrc, String downPath, String crc,
			int chargeType, int netstatus) {
		try {
			// Only DownloadAgent.startDownload runs on this thread; it stamps the time and starts
			// a task thread, so exceptions in the task thread's later work are outside this catch.
			DownloadAgent.startDownload(context, softwareName, packname,
					downSrc, downPath, crc, chargeType, netstatus);
		} catch (Exception ex) {
			LogUtil.logException("NearMeStatistics", ex);
		}
	}

	/**
	 * 收集下载记录
	 * 
	 * @param context
	 * @param softwareName
	 *            软件名称
	 * @param packname
	 *            软件包名
	 * @param downSrc
	 *            下载源
	 * @param downPath
	 *            下载路径
	 * @param crc
	 *            MD5
	 * @param chargeType
	 *            收费类型
	 *            ：0表示免费应用，1表示非免费应用
	 * @param netstatus
	 *            下载开始时网络状态
	 * @param appCode
	 *            应用标识
	 */
	public static void addDownload(Context context, String softwareName,
			String packname, String downSrc, String downPath, String crc,
			int chargeType, int netstatus, int appCode) {
		setAppCode(context, appCode);
		addDownload(context, softwareName, packname, downSrc, downPath, crc,
				chargeType, netstatus);
	}

	public static void uploadDownload(Context c) {
		UploadThread.getInstance(c).enqueue(
				new IdNamePair(8, ""));
	}

	public static void onEvent(Context context, String eventId, String eventTag) {
		// Passing "" and 1 makes formatCheck test only eventId. The real eventTag is not checked
		// and may be null or longer than 85 characters.
		if (formatCheck(eventId, "", 1)) {
			EventStatistics.recordEvent(context, eventId, eventTag);
		}
	}

	public static void onEvent(Context context, String eventId,
			String eventTag, String label) {
		// Here the real eventTag is checked, so a null tag or one longer than 85 characters drops
		// the event after logging.
		if (formatCheck(eventId, eventTag, 1)) {
			EventStatistics.recordEventWithLabel(context, eventId, eventTag,
					label);
		}
	}

	public static void onEvent(Context context, String eventId,
			int eventCount, String eventTag) {
		// eventCount is range-checked but eventTag is not. Example: a count of 0 or 10001 drops
		// the event, while 10000 records it.
		if (formatCheck(eventId, "", eventCount)) {
			EventStatistics.recordEventWithType(context, eventId, eventCount,
					eventTag);
		}
	}

	public static void onEvent(Context context, String eventId,
			String eventTag, int eventCount, String eventLabel) {
		// Both tag and count are checked, in that order after the id. With a valid id and an
		// 86-character tag, the call fails at the tag test and the count is never examined.
		if (formatCheck(eventId, eventTag, eventCount)) {
			EventStatistics.recordEventWithTypeAndLabel(context, eventId,
					eventTag, eventCount, eventLabel);
		}
	}

	public static void onEventDuration(Context context, String eventId,
			long durationTime, String eventTag) {
		// durationTime is not validated, so zero or negative durations are passed on as given.
		if (formatCheck(eventId, "", 1)) {
			EventStatistics.recordEventWithDuration(context, eventId,
					durationTime, eventTag);
		}
	}

	public static void onEventDuration(Context context, String eventId,
			String eventTag, long durationTime, String eventLabel) {
		if (formatCheck(eventId, eventTag, 1)) {
			EventStatistics.recordEventWithLabelAndDuration(context, eventId,
					eventTag, durationTime, eventLabel);
		}
	}

	public static void onEventStart(Context context, String eventId, String eventTag) {
		if (formatCheck(eventId, "", 1)) {
			EventStatistics.startEvent(context, eventId, eventTag);
		}
	}

	public static void onEventStart(Context context, String eventId,
									String eventTag, String label) {
		// Unlike the four-argument onEvent, the start and end variants test only eventId. eventTag
		// and label are forwarded unchecked.
		if (formatCheck(eventId, "", 1)) {
			EventStatistics.startEventWithLabel(context, eventId,
					eventTag, label);
		}
	}

	public static void onEventEnd(Context context, String eventId, String eventTag) {
		if (formatCheck(eventId, "", 1)) {
			EventStatistics.endEvent(context, eventId, eventTag);
		}
	}

	public static void onEventEnd(Context context, String eventId,
									String eventTag, String label) {
		// Uses the same id-only check as onEventStart, so a start and its matching end are
		// validated the same way.
		if (formatCheck(eventId, "", 1)) {
			EventStatistics.endEventWithLabel(context, eventId, eventTag, label);
		}
	}


	public static void onKVEvent(Context context, String eventId,
			Map map, String tag) {
		// The raw Map is forwarded without any check on its entries or on null. Only eventId is
		// validated.
		if (formatCheck(eventId, "", 1)) {
			EventStatistics.recordKeyValueEvent(context, eventId, map, tag);
		}
	}
	
	public static void onKVEventDuration(Context context, String eventId,
			Map map, long duration, String tag) {
		if (formatCheck(eventId, "", 1)) {
			EventStatistics.recordKeyValueEventWithDuration(context, eventId,
					map, duration, tag);
		}
	}
	
	public static void onKVEventStart(Context context, String eventId,
			Map map, String tag, String label) {
		if (formatCheck(eventId, "", 1)) {
			EventStatistics.startKeyValueEvent(context, eventId, map, tag, label);
		}
	}
	
	public static void onKVEventEnd(Context context, String eventId, String tag, String label) {
		if (formatCheck(eventId, "", 1)) {
			EventStatistics.endKeyValueEvent(context, eventId,	tag, label);
		}
	}

	/**
	 * 通知上传所有本地数据
	 * 
	 * @param c
	 */
	public static void uploadAll(Context c) {
		// Queues kinds 3, 4, 6, 5, 7 and 8, then kind 1 with four strategy strings and kind 2 with
		// START+3G+WIFI. The DISCARDOLDEST strategy is not among them. Because every enqueue
		// shares one try block, an exception skips the requests after it.
		try {
			UploadThread ut = UploadThread.getInstance(c);
			ut.enqueue(new IdNamePair(3, ""));
			ut.enqueue(new IdNamePair(4, ""));
			ut.enqueue(new IdNamePair(6, ""));
			ut.enqueue(new IdNamePair(5, ""));
			ut.enqueue(new IdNamePair(7, ""));
			ut.enqueue(new IdNamePair(8, ""));
			ut.enqueue(new IdNamePair(1,
					STATISTICS_STRATEGY_TIMELY_2G_3G_WIFI));
			ut.enqueue(new IdNamePair(1,
					STATISTICS_STRATEGY_START_2G_3G_WIFI));
			ut.enqueue(new IdNamePair(1,
					STATISTICS_STRATEGY_START_WIFI));
			ut.enqueue(new IdNamePair(1,
					STATISTICS_STRATEGY_START_3G_WIFI));
			ut.enqueue(new IdNamePair(2,
					STATISTICS_STRATEGY_START_3G_WIFI));

		} catch (Exception ex) {
			LogUtil.logException("NearMeStatistics", ex);
		}
	}

	/**
	 * 用于清理发送前全部数据
	 */
	public static void init(Context c) {
		try {
			// All resets share one try block, so a failure in one agent skips the rest. Example:
			// if IntEventAgent.flush throws, LocationAgent.init, EventStatistics.init and
			// PageVisitAgent.clearPageState are not called.
			AppStartAgent.init(c);
			TypeEventAgent.flushData(c);
			SpecialClickAgent.flushRecords(c);
			IntEventAgent.flush(c);
			LocationAgent.init(c);
			EventStatistics.init(c);
			PageVisitAgent.clearPageState(c);
		}
		catch (Exception ex) {
			LogUtil.logException("NearMeStatistics", ex);
		}
	}

	/**
	 * 在每个页面的OnPause中调用
	 */
	public static void onPause(Context c) {
		// There is no try block here, so exceptions from PageVisitAgent reach the caller, as they
		// also do in onResume.
		PageVisitAgent.onPause(c);
	}

	public static void onResume(Context c) {
		PageVisitAgent.onResume(c);
	}

	// 设置请求超时时间
	public static void setTimeOutMills(int timeOutMills) {
		// Integer division turns milliseconds into seconds: 30000 gives 30, 1500 gives 1, and
		// anything under 1000 gives 0. The result is written to a static field, so it affects
		// every later reader of FLUSH_INTERVAL_SECONDS.
		StatisticsConstants.FLUSH_INTERVAL_SECONDS = timeOutMills / 1000;
	}

	/**
	 * 检查请求数据：eventTag最长85，eventCount在1到10000之间
	 * 
	 * @param eventId
	 * @param eventTag
	 * @param eventCount
	 */
	private static boolean formatCheck(String eventId, String eventTag,
			int eventCount) {
		// Rules: eventId is not null and matches StatisticsConstants.VALID_ID_PATTERN, eventTag is not null and
		// at most 85 characters, and eventCount is between 1 and 10000 inclusive. Callers that
		// pass "" and 1 skip the tag and count checks.
		if (null == eventId) {
			LogUtil.error("NearMeStatistics", "EventID is null!");
			return false;
		}
		// find() succeeds if any part of eventId matches, unlike matches(), which needs the whole
		// string. How strict this test is therefore depends on how VALID_ID_PATTERN is written.
		Matcher m = StatisticsConstants.VALID_ID_PATTERN.matcher(eventId);
		if (!m.find()) {
			LogUtil.error("NearMeStatistics", "EventID format error!");
			return false;
		}
		// Example: "" passes and a tag of exactly 85 characters passes, while 86 characters fail.
		if (null == eventTag || eventTag.length() > 85) {
			LogUtil.error("NearMeStatistics", "EventTag format error!");
			return false;
		}
		// Example: 1 and 10000 pass, 0 and 10001 fail. Callers that pass the constant 1 always
		// clear this test.
		if (eventCount > 10000 || eventCount < 1) {
			LogUtil.error("NearMeStatistics", "EventCount format error!");
			return false;
		}
		return true;
	}

	// 仅上传TIMELY策略的事件
	public static void uploadStrategy(Context c, String strategy) {
		// Only strings containing "TIMELY" are queued, such as either TIMELY constant below;
		// "START+WIFI" returns at once. A null strategy throws here, outside the try block, so
		// that exception is not caught.
		if (!strategy.contains("TIMELY")) {
			return;
		}
		try {
			UploadThread t = UploadThread.getInstance(c);
			// Kind 1 carries the strategy text, the same form uploadAll uses for its strategy
			// requests.
			t.enqueue(new IdNamePair(1, strategy));
		} catch (Exception ex) {
			LogUtil.logException("NearMeStatistics", ex);
		}
	}

	/**
	 * Strategy strings are tokens joined by '+'. uploadStrategy only looks for the TIMELY
	 * substring, and uploadAll queues every one of them except the DISCARDOLDEST string.
	 */
	public static final String STATISTICS_STRATEGY_TIMELY_2G_3G_WIFI = "TIMELY+2G+3G+WIFI";
	public static final String STATISTICS_STRATEGY_START_2G_3G_WIFI = "START+2G+3G+WIFI";
	public static final String STATISTICS_STRATEGY_START_WIFI = "START+WIFI";
	public static final String STATISTICS_STRATEGY_START_3G_WIFI = "START+3G+WIFI";
	public static final String STATISTICS_STRATEGY_TIMELY_2G_3G_WIFI_DISCARD_OLDEST = "TIMELY+2G+3G+WIFI+DISCARDOLDEST";

}
