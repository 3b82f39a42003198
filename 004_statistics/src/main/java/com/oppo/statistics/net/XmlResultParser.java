package com.oppo.statistics.net;

import android.text.TextUtils;

import com.oppo.statistics.model.SizeHolder;
import com.oppo.statistics.util.StringUtil;
import com.oppo.statistics.storage.StatisticsLog;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlResultParser {

    /**
     * Advances past the current element to the next end tag with the same name and leaves the
     * parser there, so the caller's require(3, ...) holds. Event type 3 is END_TAG.
     */
    private static void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        String tag = parser.getName();
        do {
            if (parser.next() <= 0) {
                return;
            }
        } while (parser.getEventType() != 3 || !parser.getName().equals(tag));
    }

    public static boolean parseXmlResult(String result) {
        boolean receivedFlag = false;

        SizeHolder sizeHolder = new SizeHolder();

        try {
            if (TextUtils.isEmpty(result))
                return false;

            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();

            parser.setInput(new StringReader(result));
            parser.nextTag();
            // Event type 2 is START_TAG. The root must be response with no namespace, or parsing
            // stops.
            parser.require(2, "", "response");

            while (parser.nextTag() == 2) {
                String tag = parser.getName();

                parser.require(2, "", tag);

                if ("size".equals(tag)) {
                    // If an exception occurs after size is read, the size is kept. A reply that
                    // breaks later therefore still counts as received if size was positive.
                    sizeHolder.setSize(StringUtil.parseInt(parser.nextText()));
                } else {
                    skipElement(parser);
                }

                parser.require(3, "", tag);
            }
            parser.require(3, "", "response");
        } catch (Exception e) {
            StatisticsLog.logException("NearMeStatistics", e);
        }

        String message = "";
        // Success needs a size above 0. A missing, zero or negative size means not received.
        if (sizeHolder.getSize() > 0) {
            receivedFlag = true;
            StatisticsLog.info("NearMeStatistics", "Parser success! " + receivedFlag);
        } else {
            StatisticsLog.error("NearMeStatistics", "Parser error:" + message);
        }

        return receivedFlag;
    }
}
