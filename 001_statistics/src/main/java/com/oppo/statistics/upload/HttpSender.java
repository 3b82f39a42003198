/*
 * Posts upload content to the statistics server over plain HTTP with the Apache client and returns
 * the response. Each send builds a new client that uses the system proxy and 30-second timeouts.
 * It adds extra header fields for every upload type except application logs, and gzips any
 * non-empty body. Once the response is buffered, it shuts the client's connection manager down.
 * readContent then drains the buffered entity into bytes. Each send overwrites the client and
 * request fields, so concurrent sends on one instance share them.
 */
package com.oppo.statistics.upload;

import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;

import com.oppo.statistics.upload2.RequestHeaders;
import com.oppo.statistics.upload2.ServerUrls;
import com.oppo.statistics.util.GzipUtil;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.StringUtil;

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
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpSender {

    private HttpClient client;

    private HttpUriRequest request;

    private Context context;

    /**
     * The context is kept for building the URL and the device and user headers on every send.
     */
    public HttpSender(Context contxt) {
        context = contxt;
    }

    // send request to server
    public HttpResponse send(int apiType, String content) throws Exception {
        // A new client is built for each call because the finally block below shuts this one's
        // connection manager down. Exceptions from the client or from compression reach the
        // caller.
        client = createClient();
        LogUtil.info("NearMeStatistics", "Url: " + ServerUrls.buildUploadUrl(context, apiType));
        
        LogUtil.info("NearMeStatistics", "send: " + content);
        // Empty or null content sends a bare POST with no entity.
        boolean hasBody = !(TextUtils.isEmpty(content));

        request = new HttpPost(ServerUrls.buildUploadUrl(context, apiType));
        // Application log uploads carry only the URL. Every other type also carries the client
        // timestamp, the user agent and the two extension headers.
        if (apiType != ServerUrls.TYPE_APP_LOG) {
            request.addHeader(RequestHeaders.getClientTsHeader(), RequestHeaders
                    .currentTimestamp());
            request.addHeader(RequestHeaders.getUserAgent(), RequestHeaders.getBriefInfo(context));
            request.addHeader(RequestHeaders.getExtSystemHeader(), RequestHeaders
                    .getUaInfo(context));
            request.addHeader(RequestHeaders.getExtUserHeader(), RequestHeaders
                    .getHeaderInfo(context));

            LogUtil.info("NearMeStatistics", RequestHeaders.getExtSystemHeader() + ":"
                    + RequestHeaders.getUaInfo(context));
            LogUtil.info("NearMeStatistics", RequestHeaders.getExtUserHeader() + ":"
                    + RequestHeaders.getHeaderInfo(context));
            LogUtil.info("NearMeStatistics", RequestHeaders.getClientTsHeader() + ":"
                    + RequestHeaders.currentTimestamp());
        }

        if (hasBody) {
            HttpPost post = (HttpPost) request;
            // The body is gzip-compressed, and the entity labels it as gzip with a UTF-8 XML
            // content type, so the bytes on the wire are compressed rather than plain text.
            ByteArrayEntity byteArrayEntity = new ByteArrayEntity(GzipUtil.compress(content));
            byteArrayEntity.setContentEncoding("gzip");
            byteArrayEntity.setContentType("text/xml; charset=UTF-8");
            post.setEntity(byteArrayEntity);
        }

        try {
            HttpResponse response = client.execute(request);
            // The answer is read before the shutdown closes the connection it would be read from.
            response.setEntity(new BufferedHttpEntity(response.getEntity()));
            return response;
        } finally {
            // Runs on success and on failure, so no pooled connection outlives the call.
            client.getConnectionManager().shutdown();
        }

    }

    /**
     * Copies the entity stream into a byte array 2048 bytes at a time. Any read error is logged
     * and turned into a null result, which readText passes on unchanged to the string helper.
     */
    public byte[] readContent(HttpEntity httpEntity) {
        try {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] sBuffer = new byte[2048];
            InputStream is = httpEntity.getContent();
            int readBytes = 0;
            while ((readBytes = is.read(sBuffer)) != -1) {
                content.write(sBuffer, 0, readBytes);
            }
            return content.toByteArray();
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
            return null;
        }
    }

    /**
     * Text form of readContent, visible only inside this package.
     */
    String readText(HttpEntity httpEntity) {
        return StringUtil.bytesToString(readContent(httpEntity));
    }

    /**
     * Registers only the http scheme on port 80, behind a thread-safe connection manager that
     * shares the same parameters as the client.
     */
    public DefaultHttpClient createClient() {
        SchemeRegistry registry = new SchemeRegistry();
        PlainSocketFactory socketFactory = PlainSocketFactory.getSocketFactory();
        registry.register(new Scheme("http" ,socketFactory,80));
        HttpParams params = new BasicHttpParams();

        // 使用系统默认代理
        String host = Proxy.getDefaultHost();
        // Proxy.getDefaultHost returns null when no system proxy is set, and then no default proxy
        // is configured.
        int port = Proxy.getDefaultPort();
        if (host != null) {
            params.setParameter(ConnRouteParams.DEFAULT_PROXY, new HttpHost(host, port));
        }

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        // With expect-continue off, the body goes out with the headers without waiting for an
        // interim reply. Both timeouts are 1000 * 30 ms, that is 30 seconds.
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 1000 * 30);
        HttpConnectionParams.setSoTimeout(params, 1000 * 30);
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params ,registry);
        return new DefaultHttpClient(manager, params);
    }
}
