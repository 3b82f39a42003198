/*
 * Fires a plain BaseEvent and a FacetEvent with extras, drains the SDK threads, and checks the
 * single upload at the event endpoint. The plain event lands in the body's event array and the
 * facet one in its ekv array, with its extras flattened into the entry. The stored rows are gone
 * afterwards.
 */
package com.oppo.statistics.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.oppo.statistics.UploadFixture;
import com.oppo.statistics.storage.DBHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Events as an app fires them: stored as base events and uploaded to the event endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest extends UploadFixture {

    @Test
    public void firedBaseEventIsStoredAndUploaded() throws Exception {
        // The arguments end up as eventTag video, eventID play, eventCount 3 and duration 12, as
        // the assertions below show.
        new BaseEvent("video", "play", 3, 12).fire(ctx);
        drain();

        JSONObject sent = single("/stat/event");
        // The head reports the access type of the WIFI network the fixture set.
        assertEquals("WIFI", sent.getJSONObject("head").getString("access"));
        JSONObject event = sent.getJSONObject("body").getJSONArray("event").getJSONObject(0);
        assertEquals("play", event.getString("eventID"));
        assertEquals("video", event.getString("eventTag"));
        assertEquals(3, event.getInt("eventCount"));
        assertEquals(12, event.getLong("duration"));
        assertNull("uploaded rows are cleared", DBHandler.readBaseEvent(ctx));
    }

    @Test
    public void staticFacetEventFireUploadsItsExtras() throws Exception {
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("item", "book");
        extra.put("price", "12");
        FacetEvent.fire(ctx, "shop", "buy", extra);
        drain();

        JSONObject event = single("/stat/event").getJSONObject("body").getJSONArray("ekv").getJSONObject(0);
        assertEquals("buy", event.getString("eventID"));
        assertEquals("shop", event.getString("eventTag"));
        // Each extra becomes a top-level key of the entry, keeping its string value.
        assertEquals("book", event.getString("item"));
        assertEquals("12", event.getString("price"));
        assertNull(DBHandler.readBaseEvent(ctx));
    }
}
