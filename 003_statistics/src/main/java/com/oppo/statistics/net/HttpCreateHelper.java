/*
 * Performs the raw HTTP exchanges for statistics uploads with the Apache HTTP client.
 * executeHttpPost resolves an address from URLProvider by id, gzips the JSON body, posts it and
 * returns the response body as UTF-8 text. When DeviceInfo.isWxVersion holds, it also encrypts the
 * gzipped body with AESUtil and appends eid=1 to the address. executeHttpGet fetches a full URL
 * the same way without a body. Both build a new client per call with createHttpClient, read the
 * body through getResponseBody, return null on empty input, a missing response or any exception,
 * and always shut the connection manager down in finally.
 */
package com.oppo.statistics.net;

import android.content.Context;
import android.text.TextUtils;

import com.oppo.statistics.crypto.AESUtil;
import com.oppo.statistics.provider.URLProvider;
import com.oppo.statistics.util.GzipUtil;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.data.NetworkUtil;
import com.oppo.statistics.data.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpCreateHelper {
	private static final String TAG = "com.android.statistics";

	private static final String REQUEST_CONTENT_TYPE = "text/json; charset=UTF-8";
	private static final String REQUEST_CONTENT_ENCODING = "gzip";

	private static final String CHAR_SET = "UTF-8";

	private static final int IO_BUFFER_SIZE = 1024;
	
    /**
     * 通过http Post的方式传输数据到服务器 
     * @param context 上下文
     * @param urlID 上传的地址标志
     * @param data 上传的数据
     * @return 返回请求内容
     */
	public static String executeHttpPost(Context context, int urlID, String data) {
		LogUtil.d(TAG, "excuteHttpPost start.");
		String postUrl = URLProvider.getHostUrl(context, urlID);

		// No client is created for an unknown address id or an empty payload, so nothing needs
		// shutting down on this path.
		if (TextUtils.isEmpty(postUrl) || TextUtils.isEmpty(data)) {
			return null;
		}

		DefaultHttpClient httpClient = createHttpClient(context);
		LogUtil.i(TAG, "send: " + data);

		byte[] entityBytes;
		try {
			// Gzip is applied before encryption, so the receiver must decrypt before it
			// decompresses, and the eid=1 query is added only for the encrypted form.
			if (DeviceInfo.isWxVersion(context)) {
				postUrl = postUrl + "?eid=1";
				entityBytes = AESUtil.getInstance().encrypt(GzipUtil.compress(data));
			} else {
				entityBytes = GzipUtil.compress(data);
			}

			LogUtil.i(TAG, "Url: " + postUrl);
			LogUtil.i(TAG, "EntityBytes: " + entityBytes);

			HttpPost httpPost = new HttpPost(postUrl);
			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(entityBytes);
			// The headers declare gzip-encoded JSON text even when the bytes are also encrypted.
			byteArrayEntity.setContentEncoding(REQUEST_CONTENT_ENCODING);
			byteArrayEntity.setContentType(REQUEST_CONTENT_TYPE);
			httpPost.setEntity(byteArrayEntity);

			HttpResponse response = httpClient.execute(httpPost);

			if (null == response) {
				return null;
			}

			HttpEntity entity = response.getEntity();

			if (null == entity) {
				return null;
			}

			byte[] responseBody = getResponseBody(entity);
			if (null == responseBody) {
				return null;
			}

			String responseEntity = new String(responseBody, CHAR_SET);
			LogUtil.i(TAG, "response is " + responseEntity);

			return responseEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		} finally {
			// Runs on every exit, including the early null returns inside the try, so each
			// per-call client releases its connections.
			httpClient.getConnectionManager().shutdown();
		}
		// Reached only after a caught exception, since every other path returns inside the try.
		LogUtil.d(TAG, "executeHttpPost finish.");

		return null;
	}

    /**
     * 通过Http GET的方式 传输数据到服务器,接收并解析数据
     * @param context
     * @param url
     * @return 返回服务器返回的数据
     */
	public static String executeHttpGet(Context context, String url) {
		LogUtil.d(TAG, "executeHttpGet start.");
		LogUtil.i(TAG, "executeHttpGet url is " + url);
		if(TextUtils.isEmpty(url)){
			return null;
		}
		
		DefaultHttpClient httpClient  = createHttpClient(context);
		
		try{
			HttpGet httpRequest = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpRequest);
			
			if (null == response) {
				return null;
			}

			HttpEntity entity = response.getEntity();

			if (null == entity) {
				return null;
			}

			byte[] responseBody = getResponseBody(entity);
			if (null == responseBody) {
				return null;
			}

			String responseEntity = new String(responseBody, CHAR_SET);
			LogUtil.i(TAG, "response is " + responseEntity);
			
			return responseEntity;
		
		}catch(Exception e){
			LogUtil.e(TAG, e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		LogUtil.d(TAG, "executeHttpGet finish.");
		
		return null;
	}
	
	/**
	 * 从服务器获取数据
	 * @param entity
	 * @return 服务器对应的二进制数据
	 */
	public static byte[] getResponseBody(HttpEntity entity) {
		byte[] result = null;
		InputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		try {
			byte[] buf = new byte[IO_BUFFER_SIZE];
			outputStream = new ByteArrayOutputStream();
			int count = 0;
			inputStream = entity.getContent();
			// Copies the stream in 1024-byte chunks until read returns -1, gathering the whole
			// body in memory.
			while ((count = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, count);
				outputStream.flush();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
			// A read failure discards any partial body, and the finally block still closes both
			// streams before the null is returned.
			return null;
		} finally {
			try {
				if (null != inputStream) {
					inputStream.close();
				}

				if (null != outputStream) {
					outputStream.close();
				}
			} catch (Exception e) {
				LogUtil.e(TAG, e);
			}
		}

		// Reading the buffer after close is allowed, because closing a ByteArrayOutputStream has
		// no effect.
		result = outputStream.toByteArray();

		return result;
	}
	
	/**
	 * 创建并初始化http连接
	 * @param context 上下文
	 * @return 具体的http连接类
	 */
	public static DefaultHttpClient createHttpClient(Context context){
		SchemeRegistry sreg = new SchemeRegistry();
		SocketFactory socketFactory = PlainSocketFactory.getSocketFactory();
		// Only the http scheme on port 80 is registered, so a request for any other scheme fails
		// inside execute and the callers return null.
		sreg.register(new Scheme("http", socketFactory, 80));

		HttpParams params = new BasicHttpParams();
		
		// When NetworkUtil.needsProxy holds, every request from this client is routed through the
		// fixed proxy host and port set below.
		if(NetworkUtil.needsProxy(context)){
			HttpHost proxy = null;
			String proxyHostName = "10.0.0.172";
			int proxyPort = 80;
			
			proxy = new HttpHost(proxyHostName, proxyPort);
			
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, CHAR_SET);
		HttpProtocolParams.setUseExpectContinue(params, false);
		// Connect and read timeouts are each 50000 ms, so one attempt can block the calling thread
		// for up to 50 s in each phase.
		HttpConnectionParams.setConnectionTimeout(params, 50000);
		HttpConnectionParams.setSoTimeout(params, 50000);
		
		
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, sreg);
		DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);
		
		return httpClient;
	}
	
}
