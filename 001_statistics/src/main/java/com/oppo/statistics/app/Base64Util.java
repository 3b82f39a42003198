/*
 * Wraps Android Base64 in String-to-String helpers. Any failure is logged and yields an empty
 * string instead of an exception.
 */
package com.oppo.statistics.app;

import android.util.Base64;

import com.oppo.statistics.util.LogUtil;

/**
 *@Description: Base64 
 */
public class Base64Util {
	
	public static String encodeBase64(String info){
		try{
			// Base64.DEFAULT inserts line breaks, so long input gives output that contains
			// newlines.
			return new String(Base64.encode(info.getBytes(), Base64.DEFAULT),"UTF-8");
		}catch(Exception ex){
			LogUtil.logException("NearMeStatistics", ex);
		}
		return "";
	}
	
	public static String decodeBase64(String info){
		try{
			return new String(Base64.decode(info, Base64.DEFAULT),"UTF-8");
		}catch(Exception ex){
			LogUtil.logException("NearMeStatistics", ex);
		}
		return "";
	}
}
