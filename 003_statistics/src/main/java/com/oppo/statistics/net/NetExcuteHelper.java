/*
 * Wraps HttpCreateHelper.executeHttpPost with up to three attempts, treating a null or empty body
 * as failure and sleeping on the calling thread between attempts. It returns the first non-empty
 * body, or null after the third failure, an interrupted sleep or an OutOfMemoryError.
 */
package com.oppo.statistics.net;

import android.content.Context;
import android.text.TextUtils;

import com.oppo.statistics.util.LogUtil;

public class NetExcuteHelper {

    private static final String TAG = "com.android.statistics";

    /**
     * 返回服务器结果
     * @param context 上下文
     * @param urlID 上传的地址标志
     * @param data 需要传送的json数据
     * @return 服务器结果
     */
    public static String askForResult(Context context, int urlID, String data) {

        String responseBodyContent = null;
        try {

            // 最多请求三次
            for (int i = 0; i < 3; i++) {
                responseBodyContent = HttpCreateHelper.executeHttpPost(context, urlID, data);

                // An empty body counts as failure just like null. The waits are 5 s after the
                // first failure and 10 s after the second, so a failing upload blocks for at least
                // 15 s plus the time of three requests.
                if (!TextUtils.isEmpty(responseBodyContent)) {
                    break;
                }

                // 第一次延时 5秒
                if (0 == i) {
                    LogUtil.d(TAG, "upload failed,sleep 5s and retry.");
                    Thread.sleep(5 * 1000);
                } else if (1 == i) {// 第二次延时 10秒
                    LogUtil.d(TAG, "upload failed,sleep 10s and retry.");
                    Thread.sleep(10 * 1000);
                } else if (2 == i) {
                    LogUtil.d(TAG, "upload failed,return.");// 延时结束，退出数据上传
                    return null;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            responseBodyContent = null;
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, e.getLocalizedMessage());
            responseBodyContent = null;
        }

        return responseBodyContent;
    }
}
