/*
 * Reads an XML server reply and treats the upload as accepted when its response root holds a size
 * element with a positive value. parseXmlResult walks the root's child elements with a pull parser
 * and takes the number from size. Every other element goes to skipElement, which moves the parser
 * to that element's end tag so the checks in the loop still hold.
 */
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
     * parser there, so the caller's require(END_TAG, ...) holds.
     */
    private static void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        String tag = parser.getName();
        do {
            if (parser.next() <= 0) {
                return;
            }
        } while (parser.getEventType() != XmlPullParser.END_TAG || !parser.getName().equals(tag));
    }

    /**
     * The size is checked after the try block, so a size read before a later parse error still
     * counts. A response root holding size 3 followed by broken markup gives true, while a
     * well-formed response holding size 0, or an empty string, gives false.
     */
    public static boolean parseXmlResult(String result) {
        boolean receivedFlag = false;

        SizeHolder sizeHolder = new SizeHolder();

        try {
            if (TextUtils.isEmpty(result))
                return false;

            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();

            parser.setInput(new StringReader(result));
            parser.nextTag();
            // The root must be response with no namespace, or parsing stops.
            parser.require(XmlPullParser.START_TAG, "", "response");

            // nextTag skips whitespace between children and returns END_TAG once the root closes,
            // which ends the loop.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                String tag = parser.getName();

                parser.require(XmlPullParser.START_TAG, "", tag);

                if ("size".equals(tag)) {
                    // nextText reads the element's text and leaves the parser on its end tag,
                    // which the require below checks.
                    sizeHolder.setSize(StringUtil.parseInt(parser.nextText()));
                } else {
                    skipElement(parser);
                }

                parser.require(XmlPullParser.END_TAG, "", tag);
            }
            parser.require(XmlPullParser.END_TAG, "", "response");
        } catch (Exception e) {
            StatisticsLog.logException("NearMeStatistics", e);
        }

        if (sizeHolder.getSize() > 0) {
            receivedFlag = true;
            StatisticsLog.info("NearMeStatistics", "Parser success! " + receivedFlag);
        } else {
            StatisticsLog.error("NearMeStatistics", "Parser error:");
        }

        return receivedFlag;
    }
}
