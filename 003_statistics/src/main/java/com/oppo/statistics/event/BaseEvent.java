/*
 * Holds one statistics event as a category, name, count and duration in seconds, plus an extra map
 * that stays null here, and hands itself to NearMeStatistics.onBaseEvent when fire is called.
 * Duration can be set directly or measured by calling start and then end, which share the duration
 * field as a running total. isValidData reports a missing name or category as a message string,
 * with the literal "true" meaning valid.
 */
package com.oppo.statistics.event;

import android.content.Context;

import com.oppo.statistics.NearMeStatistics;

import java.util.Map;

/**
 * 普通事件，属于基类，该类提供基本的数据成员和操作方法
 * 适用于需要耗时统计的事件，如单个功能的计时。也适用于次数统计，如播放视频次数，启动应用次数
 *
 */
public class BaseEvent {

    public static final String DEFAULT_CATEGORY = "default";
	/**
	 * The two-argument constructor leaves count at 1 and duration at 0, and the three-argument one
	 * leaves only duration at 0.
	 */
	public static final int DEFAULT_COUNT = 1;
	public static final int DEFAULT_DURATION = 0;
    /**
     * 时间单位-天
     */
	public static final long TIME_SECONDS_PER_DAY = 1 * 24 * 3600;
	
	/**
	 * 分类
	 */
	protected String category = DEFAULT_CATEGORY;
	
	/**
	 * 名称
	 */
	protected String name;
	
	/**
	 * 数目
	 */
	protected int count = DEFAULT_COUNT;
	
	/**
	 * 持续时长，单位为秒
	 */
	protected long duration = DEFAULT_DURATION;

    /**
     * 扩展map
     */
	protected Map<String, String> extra = null;

    /**
     * 默认构造函数，分类确定，名称确定
     * @param category
     * @param name
     */
	public BaseEvent(String category, String name) {
		this.name = name;
		this.category = category;
	}

    /**
     * 事件次数确定
     * @param category
     * @param name
     * @param count
     */
	public BaseEvent(String category, String name, int count) {
		this.name = name;
		this.category = category;
		this.count = count;
	}

    /**
     * 事件持续时间确定
     * @param category
     * @param name
     * @param count
     * @param duration
     */
	public BaseEvent(String category, String name, int count, long duration) {
		this.name = name;
		this.category = category;
		this.count = count;
		this.duration = duration;
	}

    /**
     * 提交base事件的数据
     * @param context
     */
	public void fire(Context context) {
		NearMeStatistics.onBaseEvent(context, this);
	}

    /**
     * 供用户调用，如果外部要计算持续时长，可以调用该方法开始计时
     */
	public void start(){
		this.duration = 0;
		// Stores the negated start time in whole seconds so that end can add the end time and
		// leave the difference. For example, a start at 1000 s gives -1000 and an end at 1065 s
		// gives 65.
		this.duration = this.duration - System.currentTimeMillis()/1000;
	}

    /**
     * 供用户调用，如果外部要计算持续时长，可以调用该方法结束计时
     */
	public void end(){
		// Without a preceding start, or on a second end, this adds a full clock value, so the
		// result exceeds one day and the check below resets it to 0.
		this.duration = this.duration + System.currentTimeMillis()/1000;
		// The upper bound is 86400 seconds, so an elapsed 90000 s drops to 0, as does a negative
		// result.
		if( (this.duration < 0) || (this.duration > TIME_SECONDS_PER_DAY) ){
			this.duration = 0;//持续时长<0或>1天,不保存
		}
	}

    /**
     * 检验数据的有效性，如果有空值回回文正错误信息，true为没有空值；
     * @return
     */
    public String isValidData(){
        // Returns a message rather than a boolean, so callers must compare against the string
        // "true".
        String result = "true";
        if( (null == name) || (null == category)){
            result = "name or category is null!";
        }
        return result;
    }

    /**
     * 返回分类数据
     * @return 返回分类信息
     */
	public String getCategory() {
		return category;
	}

    /**
     * 设置类别
     * @param category
     */
	public void setCategory(String category) {
		this.category = category;
	}

    /**
     * 返回事件名
     * @return 返回事件名
     */
	public String getName() {
		return name;
	}

    /**
     * 设置事件名
     * @param name
     */
	public void setName(String name) {
		this.name = name;
	}

    /**
     * 返回次数
     * @return 返回次数
     */
	public int getCount() {
		return count;
	}

    /**
     * 设置次数
     * @param count
     */
	public void setCount(int count) {
		this.count = count;
	}

    /**
     * 返回持续时间
     * @return 返回持续时间
     */
	public long getDuration() {
		return duration;
	}

    /**
     * 设置持续时间
     * @param duration
     */
	public void setDuration(long duration) {
		this.duration = duration;
	}
}
