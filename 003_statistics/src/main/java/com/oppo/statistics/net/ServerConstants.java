package com.oppo.statistics.net;

/**
 * 服务器定义的常量,与服务器标识位一致
 *
 */
public class ServerConstants {

    /**
     * 需要更新配置信息
     */
    public static final int NEED_UPDATE_CONFIG = 1002;

    /**
     * 请求为空
     */
    public static final int REQUEST_IS_NULL = 2001;

    /**
     * 没有找到主机头域(HOST)
     */
    public static final int NO_HOST_FONND = 3001;

    /**
     * 非法主机(HOST)
     */
    public static final int INVALID_HOST = 4001;

    /**
     * 非 'POST' METHOD
     */
    public static final int POST_METHOD_EXCEPTED = 5001;

    /**
     * 没有找到对应URL
     */
    public static final int NO_URL_FONND = 6001;
    /**
     * 错误URL
     */
    public static final int INVALID_URL = 7001;
    /**
     * 请求内容为空
     */
    public static final int HTTP_CONTENT_IS_EMPTY = 8001;

    /**
     * 请求内容过大
     */
    public static final int REQUEST_CONTENT_TOO_LARGE = 9001;

    /**
     * 压缩包为空
     */
    public static final int COMPRESSED_PACKAGE_IS_EMPTY = 10001;
    /**
     * 解压失败
     */
    public static final int DECOMPRESSION_FAILED = 11001;

    /**
     * JSON格式错误
     */
    public static final int JSON_FORMAT_ERROR = 12001;

    /**
     * 服务器忙
     */
    public static final int SERVER_BUSY = 13001;
    /**
     * 未定义错误
     */
    public static final int UNDEFINED_ERROR = 99001;

    /**
     * 请求成功
     */
    public static final int REQUEST_SUCCESS = 1001;
}
