/*
 * Reads the running app's own package name, version name and version code from PackageManager,
 * plus a channel string from a Base64-encoded asset. Each method works on its own and needs only a
 * Context. None of them throws to the caller. A failure is logged under the shared log tag and the
 * method returns a fallback: "0" for the name strings, 0 for the version code, and the
 * EnvConstants.CHANNEL default for the channel.
 */
package com.oppo.statistics.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.oppo.common.EnvConstants;
import com.oppo.statistics.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *@Package com.oppo.statistics.app
 *@Description: APP相关信息
 *@class AppInfo.java
 */
public class AppInfo {
	
	/**
	 * 获取包名
	 * @param mContext 上下文
	 */
	public static String getPackageName(Context mContext){
		PackageManager pm=mContext.getPackageManager();
		// This value is returned unchanged when getPackageInfo throws, so callers get "0" instead
		// of an exception.
		String packagename = "0";
		try{
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			packagename = pi.packageName;
		}catch(Exception ex){
			LogUtil.logException("NearMeStatistics",ex);
		}
		return packagename;
	}

	/**
	 * 获取版本名
	 * @param mContext 上下文
	 */
	public static String getVersionName(Context mContext){
		PackageManager pm=mContext.getPackageManager();
		String versionName = "0";
		try{
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			// PackageInfo.versionName can be null when the manifest declares none, so the result
			// can be null despite the "0" default.
			versionName = pi.versionName;
		}catch(Exception ex){
			LogUtil.logException("NearMeStatistics",ex);
		}
		return versionName;
	}
	
	/**
	 * 获取版本号
	 * @param mContext 上下文
	 */
	public static int getVersionCode(Context mContext){
		PackageManager pm=mContext.getPackageManager();
		int versionCode = 0;
		try{
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			versionCode = pi.versionCode;
		}catch(Exception ex){
			LogUtil.logException("NearMeStatistics",ex);
		}
		return versionCode;
	}
	
	/**
	 * 获取渠道号(assets中Base64编码的channel文件，读取失败时使用默认渠道)
	 * @param mContext 上下文
	 */
	public static String getChannel(Context mContext){
		InputStream inputStream=null;
		ByteArrayOutputStream bos=null;
		byte[] buffer=new byte[128];
		int readLen=0;  
		String channel=null;
		try {
			// Copies the whole asset named "channel" into bos in 128-byte chunks, then
			// Base64-decodes the collected bytes in one pass.
			inputStream = mContext.getAssets().open("channel");
			bos=new ByteArrayOutputStream();
			while ((readLen = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, readLen);
			}
			buffer=bos.toByteArray();
			bos.flush();
			inputStream.close();
			bos.close();
			buffer=Base64.decode(buffer, Base64.DEFAULT);
			// The decoded bytes become text in the platform default charset, and trim strips
			// surrounding whitespace and newlines. A file holding only whitespace therefore falls
			// through to the default channel.
			channel=new String(buffer).trim();
			if((channel!=null)&&(channel.length()>0)){
				return channel;
			}else{
				return EnvConstants.CHANNEL+"";
			}
	    } catch (IOException e) {
	    	LogUtil.logException("NearMeStatistics",e);
	    } catch (Exception e) {
	    	LogUtil.logException("NearMeStatistics",e);
	    }
		// Appending "" turns EnvConstants.CHANNEL into a String. This line is reached when the
		// asset is missing or unreadable, or when it holds invalid Base64, which makes the decoder
		// throw IllegalArgumentException into the second handler.
		return EnvConstants.CHANNEL+"";
	}
}
