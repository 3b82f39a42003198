/*
 * Forwards a fired BaseEvent unchanged to OnBaseEventAgent, which validates, converts and queues
 * it.
 */
package com.oppo.statistics;

import android.content.Context;

import com.oppo.statistics.agent.OnBaseEventAgent;
import com.oppo.statistics.event.BaseEvent;

/**
 * 统计SDK的对外接口
 */
public class NearMeStatistics {

    /**
     * 提交base事件(BaseEvent.fire调用)
     * @param context
     * @param event
     */
    public static void onBaseEvent(Context context, BaseEvent event) {
        OnBaseEventAgent.onBaseEvent(context, event);
    }
}
