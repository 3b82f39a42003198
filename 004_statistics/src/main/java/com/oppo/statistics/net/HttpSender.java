/*
 * Posts statistics data to a server URL chosen by request type and hands back the response. send
 * builds a new HTTP client for each call through createHttpClient. It adds the ext system and user
 * headers for every type except the app log, and attaches the data either as UTF-8 text or
 * gzip-compressed. The response body is buffered before the client's connection manager is shut
 * down, so readEntityBytes and readEntityString can still read it afterwards.
 */
package com.oppo.statistics.net;

import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;

import com.oppo.statistics.data.NetworkUtil;
import com.oppo.statistics.endpoint.ExtInfo;
import com.oppo.statistics.endpoint.ServerUrls;
import com.oppo.statistics.storage.GzipUtils;
import com.oppo.statistics.util.StringUtil;
import com.oppo.statistics.storage.StatisticsLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpSender {

    private Context mContext;

    /**
     * Replaced on each send call and shut down when that call returns, so one client never serves
     * two requests.
     */
    private HttpClient client;

    private HttpUriRequest request;

    public HttpSender(Context context) {
        mContext = context;
    }

    public HttpResponse send(int type, String data) throws IOException {
        boolean withData;

        client = createHttpClient();

        StatisticsLog.info("NearMeStatistics", "Url: " + ServerUrls.getUrl(mContext, type));

        StatisticsLog.info("NearMeStatistics", "send: " + data);
        // Null and empty data both mean the POST goes out with no body.
        withData = !TextUtils.isEmpty(data);

        // A POST is built even when there is no data, and the URL is looked up again here after
        // being logged above.
        request = new HttpPost(ServerUrls.getUrl(mContext, type));

        // type 0 is sent gzip-compressed and without the ext headers
        if (type != ServerUrls.APP_LOG) {
            request.addHeader(ExtInfo.getExtSystemTag(), ExtInfo.getExtSystem(mContext));
            request.addHeader(ExtInfo.getExtUserTag(), ExtInfo.getExtUser(mContext));

            StatisticsLog.info("NearMeStatistics", ExtInfo.getExtSystemTag() + ":" + ExtInfo.getExtSystem(mContext));
            StatisticsLog.info("NearMeStatistics", ExtInfo.getExtUserTag() + ":" + ExtInfo.getExtUser(mContext));
        }

        if (withData) {
            HttpPost post = (HttpPost) request;
            if (type != ServerUrls.APP_LOG) {
                // Types other than the app log go as plain text declared as UTF-8 XML, with the
                // string encoded in UTF-8.
                StringEntity entity = new StringEntity(data, "UTF-8");
                entity.setContentType("text/xml; charset=UTF-8");

                post.setEntity(entity);
            } else {
                // For the app log only, the string is compressed and the gzip content encoding
                // tells the server to inflate it, while the content type still names UTF-8 XML.
                byte[] compressedData = GzipUtils.compress(data);

                ByteArrayEntity entity = new ByteArrayEntity(compressedData);
                entity.setContentEncoding("gzip");
                entity.setContentType("text/xml; charset=UTF-8");

                post.setEntity(entity);
            }
        }
        try {
            HttpResponse response = client.execute(request);
            // The answer is read before the shutdown closes the connection it would be read from.
            response.setEntity(new BufferedHttpEntity(response.getEntity()));
            return response;
        } finally {
            // Runs on success and on failure, releasing this one-off client's connections; an
            // IOException from execute still reaches the caller.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Copies the whole entity into a byte array in 2048-byte chunks and returns null if anything
     * throws, including when the entity is null.
     */
    public byte[] readEntityBytes(HttpEntity entity) {
        byte[] data = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];

            InputStream is = entity.getContent();
            // count starts at 0, so the first pass writes nothing; each later pass writes what the
            // previous read returned, and the loop stops when read gives -1. With full reads, a
            // 5000-byte body is written as 0, 2048, 2048 and 904 bytes.
            for (int count = 0; count != -1;) {
                output.write(buffer, 0, count);
                count = is.read(buffer);
            }
            data = output.toByteArray();
        } catch (Exception e) {
            data = null;
        }

        return data;
    }

    /**
     * Package-private helper that decodes the bytes with StringUtil; when the read fails, the null
     * from readEntityBytes is passed on.
     */
    String readEntityString(HttpEntity entity) {
        return StringUtil.bytesToString(readEntityBytes(entity));
    }

    /**
     * Only plain http on port 80 is registered, so every URL this client handles must use that
     * scheme.
     */
    public DefaultHttpClient createHttpClient() {

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        PlainSocketFactory plainSocketFactory = PlainSocketFactory.getSocketFactory();

        schemeRegistry.register(new Scheme("http", plainSocketFactory, 80));
        HttpParams params = new BasicHttpParams();

        // The system default proxy is set only when NetworkUtil says one is needed and a default
        // proxy host exists; otherwise the client connects directly.
        if (NetworkUtil.needsProxy(mContext)) {
            String host = null;
            int port;
            host = Proxy.getDefaultHost();
            port = Proxy.getDefaultPort();

            if (host != null)
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
        }

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        // With expect-continue off, the body goes out with the headers instead of waiting for a
        // 100 Continue reply.
        HttpProtocolParams.setUseExpectContinue(params, false);

        // The connect timeout and the read timeout are both 30000 ms, that is 30 seconds.
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);

        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

        return new DefaultHttpClient(cm, params);
    }
}
