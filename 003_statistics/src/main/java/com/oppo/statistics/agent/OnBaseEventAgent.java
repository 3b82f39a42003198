/*
 * Turns a fired event into a stored record. It checks the event's own validity string, then builds
 * the JSON body through JsonProvider. It tags the body event or ekv by whether the event is a
 * FacetEvent, and queues a BaseEventBean on RecordThread. Nothing is returned, and an invalid
 * event is only logged.
 */
package com.oppo.statistics.agent;

import android.content.Context;

import com.oppo.statistics.data.BaseEventBean;
import com.oppo.statistics.data.DateUtil;
import com.oppo.statistics.event.BaseEvent;
import com.oppo.statistics.event.FacetEvent;
import com.oppo.statistics.provider.JsonProvider;
import com.oppo.statistics.upload.thread.RecordThread;
import com.oppo.statistics.util.ConstantsUtil;
import com.oppo.statistics.util.LogUtil;

import org.json.JSONObject;

/**
 * 将BaseEvent/FacetEvent转为BaseEventBean，交给RecordThread存储和上传
 */
public class OnBaseEventAgent {

    /** BaseEvent的记录类型 */
    public static final String TYPE_EVENT = "event";

    /** FacetEvent(key-value)的记录类型 */
    public static final String TYPE_KV_EVENT = "ekv";

    /**
     * 记录事件; 数据无效(isValidData不为"true")时只打日志
     * @param context
     * @param event
     */
    public static void onBaseEvent(Context context, BaseEvent event) {
        // isValidData returns the text true when valid and otherwise a message, which is logged as
        // is.
        String valid = event.isValidData();
        if (!"true".equals(valid)) {
            LogUtil.e(ConstantsUtil.LOG_TAG, "onBaseEvent: " + valid);
            return;
        }

        // The body carries this formatted time, while the bean gets its own millisecond reading
        // taken when it is built below.
        String eventTime = DateUtil.getCurrentTime();
        JSONObject body;
        String type;
        if (event instanceof FacetEvent) {
            // This overload takes category before name, the other name before category; the upload
            // tests show both end with name as eventID and category as eventTag, so swapping
            // arguments moves values between fields.
            body = JsonProvider.getBaseEventObject(context, event.getCategory(), event.getName(),
                    ((FacetEvent) event).getExtra(), eventTime, event.getDuration());
            // The type string becomes the array key in the uploaded body: ekv for facet events,
            // event otherwise.
            type = TYPE_KV_EVENT;
        } else {
            body = JsonProvider.getBaseEventObject(context, event.getName(), event.getCategory(),
                    event.getCount(), eventTime, event.getDuration());
            type = TYPE_EVENT;
        }

        RecordThread.addTask(context, new BaseEventBean(type, body, DateUtil.currentTimeMillis()));
    }
}
