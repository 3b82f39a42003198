/*
 * Decides whether an XML upload reply was accepted by reading the size element under a response
 * root and requiring it to be above zero.
 */
package com.oppo.statistics.upload;

import android.text.TextUtils;

import com.oppo.statistics.model.ResponseSize;
import com.oppo.statistics.util.LogUtil;
import com.oppo.statistics.util.StringUtil;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlResponseParser {

    /**
     * Consumes events until the end tag whose name matches the current start tag. This leaves the
     * parser on that end tag, as the caller's require check after the skip expects.
     */
    private static void skipElement(XmlPullParser parser) throws Exception {
        String tag = parser.getName();
        while (parser.next() > 0) {
            boolean isBackTag = (parser.getEventType() == XmlPullParser.END_TAG) && tag.equals(parser.getName());
            if (isBackTag) {
                break;
            } else {
                continue;
            }
        }
    }

    /**
     * A parse error is logged but does not reset a size that was already read. A reply that breaks
     * after a valid size therefore still succeeds: size 5 gives true, while size 0, a missing size
     * or empty input gives false.
     */
    public static boolean parseXmlResponse(String xmlResponse) {
        boolean success = false;
        ResponseSize responseSize = new ResponseSize();
        String errorMsg = "";
        try {
            if (TextUtils.isEmpty(xmlResponse)) {
                return (false);
            }
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlResponse));
            xmlPullParser.nextTag();
            xmlPullParser.require(XmlPullParser.START_TAG, "", "response");
            // nextTag skips whitespace and stops at the next start or end tag. The loop ends at
            // the root's end tag, which the require after the loop checks.
            while (xmlPullParser.nextTag() == XmlPullParser.START_TAG) {
                String tag = xmlPullParser.getName();
                xmlPullParser.require(XmlPullParser.START_TAG, "", tag);

                if ("size".equals(tag)) {
                    // nextText leaves the parser on the size end tag. If several size elements
                    // appear, the last one read wins.
                    String value = xmlPullParser.nextText();
                    responseSize.setSize(StringUtil.parseInt(value));
                } else {
                    skipElement(xmlPullParser);
                }
                xmlPullParser.require(XmlPullParser.END_TAG, "", tag);
            }
            xmlPullParser.require(XmlPullParser.END_TAG, "", "response");
        } catch (Exception e) {
            LogUtil.logException("NearMeStatistics", e);
        }
        success = (responseSize.getSize() > 0);
        if (success) {
            LogUtil.info("NearMeStatistics", "Parser success! " + success);
        } else {
            LogUtil.error("NearMeStatistics", "Parser error:" + errorMsg);
        }
        return success;
    }
}
