/*
 * Builds and sends one HTTP POST for the statistics uploads and reads its reply. excuteHttpRequest
 * makes a fresh client through createHttpClient and posts to the address URLProvider gives for the
 * URL id. It adds the HeaderProvider headers for every id except the app-log one and gzips any
 * non-empty body. It then buffers the reply before shutting the client's connection manager down.
 * getResponseBody later drains that buffered entity into a byte array, which NetExcuteHelper does
 * after checking the status. mClient and mLastOp hold only the latest call's client and request
 * and are replaced on each call.
 */
package com.oppo.statistics.net;

import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;

import com.oppo.statistics.provider.HeaderProvider;
import com.oppo.statistics.provider.URLProvider;
import com.oppo.statistics.util.StringUtil;
import com.oppo.statistics.util.GzipUtil;
import com.oppo.statistics.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * http控制类
 */
public class HttpCreateHelper {
	/**上下文*/
	private Context mContext;
	/**
	 * Client of the latest request; its connection manager has already been shut down by the time
	 * excuteHttpRequest returns.
	 */
	private HttpClient mClient;
	/**
	 * Request of the latest call; it is always an HttpPost, with or without a body.
	 */
	private HttpUriRequest mLastOp;
	
	public HttpCreateHelper(Context context) {
		this.mContext = context;
	}

	/**
     * 向对应的URL发送post请求
     * @param urlID 编号
     * @param xmlBody 请求的字符串
     * @throws Exception
     */
    public HttpResponse excuteHttpRequest(int urlID,String xmlBody) throws Exception{
        // Each call builds its own client, because the previous one's manager was shut down in the
        // finally block and cannot be reused.
        mClient = createHttpClient(); 
        LogUtil.i("NearMeStatistics", "Url: "+URLProvider.getUrl(mContext, urlID));
		LogUtil.i("NearMeStatistics", "send: " + xmlBody);
		// An empty or null body still produces a POST, just with no entity attached.
		boolean usePost = !TextUtils.isEmpty(xmlBody);
		mLastOp = new HttpPost(URLProvider.getUrl(mContext, urlID));
		// URL 0 is sent without the statistics headers
		if(urlID != URLProvider.INTERFACE_APPLOG){
		    mLastOp.addHeader(HeaderProvider.getClientTsTag(), HeaderProvider.getClientTs());
		    mLastOp.addHeader(HeaderProvider.getUserAgentTag(), HeaderProvider.getUserAgent(mContext));
		    mLastOp.addHeader(HeaderProvider.getExtSystemTag(), HeaderProvider.getExtSystem(mContext));
		    mLastOp.addHeader(HeaderProvider.getExtUserTag(), HeaderProvider.getExtUser(mContext));
			LogUtil.i("NearMeStatistics",HeaderProvider.getExtSystemTag() + ":"+HeaderProvider.getExtSystem(mContext));
			LogUtil.i("NearMeStatistics",HeaderProvider.getExtUserTag() + ":"+HeaderProvider.getExtUser(mContext));
			LogUtil.i("NearMeStatistics",HeaderProvider.getClientTsTag() + ":"+HeaderProvider.getClientTs());
		}
		// The body bytes are compressed by GzipUtil and labeled as gzip-encoded UTF-8 text/xml
		// before being attached.
		if (usePost) {
			HttpPost m = (HttpPost) mLastOp;
			// The content is gzipped text
			ByteArrayEntity ent = new ByteArrayEntity(GzipUtil.compress(xmlBody));
			ent.setContentEncoding("gzip");
			ent.setContentType("text/xml; charset=UTF-8");
			m.setEntity(ent);
		}

		HttpResponse res;
		try {
			// If execute throws, the exception still reaches the caller, after the finally block
			// has shut the client down.
			res = mClient.execute(mLastOp);
			// The reply is read into memory first: the shutdown below closes the socket it comes on.
			if (res.getEntity() != null) {
				res.setEntity(new BufferedHttpEntity(res.getEntity()));
			}
		} finally {
			// Shut down the connection manager to ensure
			// immediate deallocation of all system resources
			mClient.getConnectionManager().shutdown();
		}
		// The returned response is held fully in memory, so its status and entity stay readable
		// after the shutdown.
		return res;
    }

    /**
	 * 获取响应主体
	 * 
	 * @param entity
	 * @return
	 */
	public byte[] getResponseBody(HttpEntity entity) {
		// Returns null instead of throwing when reading fails.
		byte[] result = null;
		try {
			ByteArrayOutputStream byteArrayBuffer = new ByteArrayOutputStream();
			int currentByte = 0;
			byte[] buf = new byte[2048];
			InputStream is = entity.getContent();
			// The first pass writes zero bytes because currentByte starts at 0. After that, each
			// chunk is written on the pass after it was read, until read returns -1; a 5000-byte
			// body might read as 2048, 2048 and 904, then -1.
			while (currentByte != -1) {
				byteArrayBuffer.write(buf, 0, currentByte);
				currentByte = is.read(buf);
			}
			result = byteArrayBuffer.toByteArray();
		} catch (Exception e) {
			result = null;
			LogUtil.e("NearMeStatistics", e);
		}
		return result;
	}

	String getResponseBodyAsString(HttpEntity entity) {
		// Passes the result of getResponseBody straight through, so a failed read hands null to
		// StringUtil.bytesToString.
		return StringUtil.bytesToString(getResponseBody(entity));
	}
	
	public DefaultHttpClient createHttpClient() {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		SocketFactory sf = PlainSocketFactory.getSocketFactory();
		// Only the http scheme is registered, on default port 80; a URL with any other scheme has
		// no socket factory in this client.
		schemeRegistry.register(new Scheme("http", sf, 80));

		final HttpParams params = new BasicHttpParams();

		// Uses the system's default proxy when one is set; when getDefaultHost returns null, the
		// client connects directly.
		String proxyHost = Proxy.getDefaultHost();
		int proxyPort = Proxy.getDefaultPort();
		if (proxyHost != null) {
			HttpHost proxy = new HttpHost(proxyHost, proxyPort);
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		// Expect: 100-continue is off, so the gzipped body goes out with the headers without
		// waiting for an interim reply.
		HttpProtocolParams.setUseExpectContinue(params, false);
		// Both the connect and the read timeout are 30000 ms (30 seconds); a stalled server makes
		// execute throw after that time.
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);

		ClientConnectionManager cManager = new ThreadSafeClientConnManager(
				params, schemeRegistry);
		return new DefaultHttpClient(cManager, params);
	}
}
