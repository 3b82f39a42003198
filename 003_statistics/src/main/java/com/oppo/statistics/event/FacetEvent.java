/*
 * Extends the base event with a string key-value map that records the dimensions of one event, and
 * submits it through OnBaseEventAgent.onBaseEvent rather than the base fire path. Each constructor
 * allocates an empty map, so the map methods work at once. The static fire overloads build a fresh
 * event, swap in the caller's map and send it in one call. setExtra ignores null, which keeps the
 * map non-null through the public methods, and isValidData adds the map to the null checks.
 */
package com.oppo.statistics.event;

import android.content.Context;

import com.oppo.statistics.agent.OnBaseEventAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供方面事件接口的类,继承BaseEvent事件,适用于复杂化的自定义数据事件;
 * 主要用于对多端数据的事件统计;以key-value形式简单记录数据,标识和记录数据中的各个维度,
 * 并统计各维度下的相关次数和时间等数值;
 */
public class FacetEvent extends BaseEvent {

    public final int MAX_EXTRA_DATA_SIZE = 10;

    /**
     * @param category
     * @param name
     * @see BaseEvent
     */
    public FacetEvent(String category, String name) {
        super(category, name);
        // Replaces the null map the superclass leaves, so add, put, get, remove and size never
        // meet null after construction.
        this.extra = new HashMap();
    }

    /**
     * @param category
     * @param name
     * @param count
     * @see BaseEvent
     */
    public FacetEvent(String category, String name, int count) {
        super(category, name, count);
        this.extra = new HashMap();
    }

    /**
     * @param category
     * @param name
     * @param count
     * @param duration
     * @see BaseEvent
     */
    public FacetEvent(String category, String name, int count, long duration) {
        super(category, name, count, duration);
        this.extra = new HashMap();
    }

    /**
     * 提交FacetEvent事件
     * @param context
     * @param category
     * @param name
     * @param extra
     */
    public static void fire(Context context, String category, String name,
                            Map<String, String> extra) {
        FacetEvent e = new FacetEvent(category, name);
        // A null map is ignored, so the event is sent with the empty map from the constructor. A
        // non-null map is assigned directly, not copied, so later changes by the caller reach this
        // event.
        e.setExtra(extra);
        OnBaseEventAgent.onBaseEvent(context, e);
    }

    /**
     * 提交FacetEvent事件
     * @param context
     * @param category
     * @param name
     * @param count
     * @param extra
     */
    public static void fire(Context context, String category, String name, int count,
                            Map<String, String> extra) {
        FacetEvent e = new FacetEvent(category, name, count);
        e.setExtra(extra);
        OnBaseEventAgent.onBaseEvent(context, e);
    }

    /**
     * 提交FacetEvent事件
     * @param context
     * @param category
     * @param name
     * @param count
     * @param duration
     * @param extra
     */
    public static void fire(Context context, String category, String name, int count, long duration,
                            Map<String, String> extra) {
        FacetEvent e = new FacetEvent(category, name, count, duration);
        e.setExtra(extra);
        OnBaseEventAgent.onBaseEvent(context, e);
    }

    /**
     * 清空key-value
     */
    public void clear(){
        extra.clear();
    }

    /**
     * 如果不存在key,put
     * @param key Extra的key
     * @param value Extra的value
     */
    public void add(String key, String value) {
        // Keeps the first value for a key: add("k","a") then add("k","b") leaves "a", unlike put,
        // which overwrites.
        boolean isContained = this.extra.containsKey(key);
        if (isContained){
            return;
        }
        this.extra.put(key, value);
    }

    /**
     * 加入key-value
     * @param key extra的key
     * @param value extra的value
     */
    public void put(String key, String value) {
        this.extra.put(key, value);
    }

    /**
     * 通过key取value
     * @param key extra的key
     * @return extra的value
     */
    public String get(String key){
        // Returns null both for a missing key and for a key stored with a null value.
        return this.extra.get(key);
    }

    /**
     * 通过key删数据
     * @param key extra的key
     * @return extra的移除对应的value
     */
    public String remove(String key){
        return this.extra.remove(key);
    }

    /**
     * 返回map大小
     * @return map的size
     */
    public int size(){
        return this.extra.size();
    }

    /**
     * 检验数据的有效性，如果有空值回回文正错误信息，true为没有空值；
     *
     * @return 返回检验结果信息
     */
    @Override
    public String isValidData() {
        String result = "true";
        // Also reports a null map, which the constructors and setExtra never produce but a direct
        // write to the protected field can.
        if ((null == this.name) || (null == this.category) || (null == extra)) {
            result = "name,category or extra is null!";
        }
        return result;
    }

    /**
     * 供OnBaseEventAgent调用,方便数据统一处理
     * @return 返回extra的map
     */
    public Map<String, String> getExtra() {
        return this.extra;
    }

    /**
     * 设置extra的map
     * @param extra
     */
    public void setExtra(Map<String, String> extra) {
        if (null == extra){
            return;
        }
        this.extra = extra;
    }
}
