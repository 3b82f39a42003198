/*
 * Reads and writes SDK values in two private SharedPreferences files whose names end in the name
 * AppInfo.getPackageName returns. One file holds state: upload times, routes, start and end times,
 * activity, per-event times and kv strings, and duration. The other holds settings: the app code
 * and ssoid. Each getter opens the file for the given context and returns a fixed default when the
 * context is null or the key is absent. Each setter writes one key and commits it at once; with a
 * null context it does nothing.
 */
package com.oppo.statistics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.oppo.statistics.app.AppInfo;

/**
 * 系统配置工具类。
 */
public class PreferenceStore {
	// 状态存储相关参数KEY值
	public static final String KEY_STATE_IS_UPLOADING = "state.is.uploading";
	public static final String KEY_STATE_UPLOAD_TIME = "state.upload.time";
	public static final String KEY_STATE_PAGE_UPLOAD_TIME = "state.pageupload.time";
	/**
	 * Per-event keys are built as prefix + eventId + "_" + key. For example, eventId "Main" and
	 * key "home" give "state.pre.Main_home". A null part becomes the text "null".
	 */
	public static final String KEY_STATE_PRE_PREFIX = "state.pre.";
	/**
	 * This key does not start with KEY_STATE_PRE_PREFIX, so a saved kv string never shares a key
	 * with a saved time.
	 */
	public static final String KEY_STATE_PRE_KV = "state.prekv.";
	public static final String KEY_STATE_ROUTES = "state.routes";
	public static final String KEY_STATE_END_TIME = "state.endtime";
	public static final String KEY_STATE_START_TIME = "state.starttime";
	public static final String KEY_STATE_ACTIVITY = "state.activity";
	public static final String KEY_STATE_DURATION = "state.duration";

	// 配置存储相关参数KEY值
	public static final String KEY_PREF_APP_CODE = "pref.appcode";
	public static final String KEY_PREF_SSO_ID = "pref.ssoid";
	public static final String KEY_PREF_UPLOAD_ACTIONS = "pref.upload.actions";
	public static final String KEY_PREF_UPLOAD_ACT_LOCATIONS = "pref.upload.actlocations";
	public static final String KEY_PREF_UPLOAD_APP_START = "pref.upload.appstart";
	public static final String KEY_PREF_UPLOAD_SHARED = "pref.upload.shared";
	public static final String KEY_PREF_UPLOAD_SPECIAL_CLICK = "pref.upload.specialclick";
	public static final String KEY_PREF_UPLOAD_DOWNLOAD = "pref.upload.download";

	/**
	 * 获取应用程序的设置信息存储点。
	 * 
	 * @param context
	 *            Context对象
	 * @return 存储点
	 */
	public static SharedPreferences getSettingPrefs(Context context) {
		// A null context yields null instead of throwing, and every getter in this class turns
		// that null into its default value.
		if (context == null) {
			return null;
		}

		// The file name is "nearme_setting_" plus the package name, so each host app keeps its own
		// settings. MODE_PRIVATE limits access to the calling app.
		SharedPreferences settings = context
				.getSharedPreferences(
						"nearme_setting_" + AppInfo.getPackageName(context),
						Context.MODE_PRIVATE);

		return settings;
	}

	/**
	 * 获取应用程序的状态信息存储点。
	 * 
	 * @param context
	 *            Context对象
	 * @return 存储点
	 */
	public static SharedPreferences getStatePrefs(Context context) {
		if (context == null) {
			return null;
		}

		// State lives in a different file from settings, so clearing one leaves the other intact.
		SharedPreferences settings = context
				.getSharedPreferences("nearme_state_"
						+ AppInfo.getPackageName(context),
						Context.MODE_PRIVATE);

		return settings;
	}

	// 状态存储操作方法
	public static long getUploadTime(Context context) {
		SharedPreferences sInfo = getStatePrefs(context);

		// 0 means no upload recorded, both for a null context and for a key never written.
		long time = 0;
		if (sInfo != null) {
			time = sInfo.getLong(KEY_STATE_UPLOAD_TIME, 0);
		}

		return time;
	}

	public static void setUploadTime(Context context, long time) {
		SharedPreferences sInfo = getStatePrefs(context);
		if (sInfo != null) {

			Editor editor = sInfo.edit();

			editor.putLong(KEY_STATE_UPLOAD_TIME, time);

			// commit() writes synchronously and blocks the calling thread until the write is done,
			// so the next getUploadTime sees the new value.
			editor.commit();
		}

	}

	// 用户界面上报时间
	public static long getPageUploadTime(Context context) {
		SharedPreferences sInfo = getStatePrefs(context);

		long time = 0;
		if (sInfo != null) {
			time = sInfo.getLong(KEY_STATE_PAGE_UPLOAD_TIME, 0);
		}

		return time;
	}

	public static void setPageUploadTime(Context context, long time) {
		SharedPreferences sInfo = getStatePrefs(context);
		if (sInfo != null) {

			Editor editor = sInfo.edit();

			editor.putLong(KEY_STATE_PAGE_UPLOAD_TIME, time);

			editor.commit();
		}

	}

	public static String getRoutes(Context context) {
		SharedPreferences sInfo = getStatePrefs(context);

		// An empty string stands for no routes, for both a null context and a missing key.
		String routes = "";
		if (sInfo != null) {
			routes = sInfo.getString(KEY_STATE_ROUTES, "");
		}

		return routes;
	}

	public static void setRoutes(Context context, String routes) {
		SharedPreferences sInfo = getStatePrefs(context);
		if (sInfo != null) {
			Editor editor = sInfo.edit();

			editor.putString(KEY_STATE_ROUTES, routes);

			editor.commit();
		}
	}

	public static long getStartTime(Context context) {
		SharedPreferences sInfo = getStatePrefs(context);

		// Start and end times default to -1, whereas the upload times default to 0.
		long time = -1;
		if (sInfo != null) {
			time = sInfo.getLong(KEY_STATE_START_TIME, -1);
		}

		return time;
	}

	public static void setStartTime(Context context, long time) {
		SharedPreferences sInfo = getStatePrefs(context);
		if (sInfo != null) {

			Editor editor = sInfo.edit();

			editor.putLong(KEY_STATE_START_TIME, time);

			editor.commit();
		}
	}

	public static long getEndTime(Context context) {
		SharedPreferences sInfo = getStatePrefs(context);

		long time = -1;
		if (sInfo != null) {
			time = sInfo.getLong(KEY_STATE_END_TIME, -1);
		}

		return time;
	}

	public static void setEndTime(Context context, long time) {
		SharedPreferences sInfo = getStatePrefs(context);
		if (sInfo != null) {

			Editor editor = sInfo.edit();

			editor.putLong(KEY_STATE_END_TIME, time);

			editor.commit();
		}
	}

	public static String getActivity(Context context) {
		SharedPreferences sInfo = getStatePrefs(context);

		String activity = "";
		if (sInfo != null) {
			activity = sInfo.getString(KEY_STATE_ACTIVITY, "");
		}

		return activity;
	}

	public static void setActivity(Context context, String activity) {
		SharedPreferences sInfo = getStatePrefs(context);
		if (sInfo != null) {
			Editor editor = sInfo.edit();

			editor.putString(KEY_STATE_ACTIVITY, activity);

			editor.commit();
		}
	}

	public static long getPreTime(Context context, String eventId, String key) {
		SharedPreferences sInfo = getStatePrefs(context);

		long time = 0;
		if (sInfo != null) {
			// Parts are joined with "_", so eventId "a_b" with key "c" and eventId "a" with key
			// "b_c" both become state.pre.a_b_c and read or write the same stored time.
			time = sInfo.getLong(KEY_STATE_PRE_PREFIX + eventId + "_" + key, 0);
		}

		return time;
	}

	public static void setPreTime(Context context, String eventId,
			String key, long time) {
		SharedPreferences sInfo = getStatePrefs(context);
		if (sInfo != null) {
			Editor editor = sInfo.edit();

			editor.putLong(KEY_STATE_PRE_PREFIX + eventId + "_" + key, time);

			editor.commit();
		}
	}

	public static String getPreKv(Context context, String eventId, String key) {
		SharedPreferences sInfo = getStatePrefs(context);

		String kv = "";
		// Reads under state.prekv.<eventId>_<key>, the key setPreKv writes when given the same
		// eventId and key.
		if (sInfo != null) {
			kv = sInfo
					.getString(KEY_STATE_PRE_KV + eventId + "_" + key, "");
		}

		return kv;
	}

	/**
	 * The parameter order here is (eventId, kv, key), unlike getPreKv(eventId, key). Swapping
	 * kv and key stores under the wrong key.
	 */
	public static void setPreKv(Context context, String eventId, String kv,
			String key) {
		SharedPreferences sInfo = getStatePrefs(context);
		if (sInfo != null) {
			Editor editor = sInfo.edit();

			editor.putString(KEY_STATE_PRE_KV + eventId + "_" + key, kv);

			editor.commit();
		}
	}

	public static int getDuration(Context context) {
		SharedPreferences sInfo = getStatePrefs(context);

		// -1 comes back only for a null context; with a context, a missing key returns 0 from
		// getInt.
		int duration = -1;
		if (sInfo != null) {
			duration = sInfo.getInt(KEY_STATE_DURATION, 0);
		}

		return duration;
	}

	public static void setDuration(Context context, int duration) {
		SharedPreferences sInfo = getStatePrefs(context);
		if (sInfo != null) {

			Editor editor = sInfo.edit();

			editor.putInt(KEY_STATE_DURATION, duration);

			editor.commit();
		}
	}

	// 配置存储操作方法
	public static int getAppCode(Context context) {
		SharedPreferences sInfo = getSettingPrefs(context);

		int appCode = 0;
		if (sInfo != null) {
			// The app code is read from the settings file, not the state file, and defaults to 0.
			appCode = sInfo.getInt(KEY_PREF_APP_CODE, 0);
		}

		return appCode;
	}

	public static void setAppCode(Context context, int appCode) {
		SharedPreferences sInfo = getSettingPrefs(context);
		if (sInfo != null) {

			Editor editor = sInfo.edit();

			editor.putInt(KEY_PREF_APP_CODE, appCode);

			editor.commit();
		}
	}

	public static String getSsoid(Context context) {
		SharedPreferences sInfo = getSettingPrefs(context);

		// ssoid defaults to the string "0", not an empty string, both for a null context and for
		// an unset key.
		String ssoid = "0";
		if (sInfo != null) {
			ssoid = sInfo.getString(KEY_PREF_SSO_ID, "0");
		}

		return ssoid;
	}

	/**
	 * Writes to the settings file, so getSsoid, which reads the same file, returns this value
	 * afterwards.
	 */
	public static void setSsoid(Context context, String ssoid) {
		SharedPreferences sInfo = getSettingPrefs(context);
		if (sInfo != null) {

			Editor editor = sInfo.edit();

			editor.putString(KEY_PREF_SSO_ID, ssoid);

			editor.commit();
		}
	}

}
