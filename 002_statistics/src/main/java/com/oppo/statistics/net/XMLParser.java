/*
 * Parses a statistics upload response and reports success when it yields a positive size.
 * parseUploadResult feeds the string to an XmlPullParser and requires a root response element. It
 * reads each size child's text into a SizeHolder and hands any other child to skipUnknownTag,
 * which moves the parser to that child's end tag. Parse exceptions are logged, then the size check
 * decides the result.
 */
package com.oppo.statistics.net;

import android.text.TextUtils;

import com.oppo.statistics.model.SizeHolder;
import com.oppo.statistics.util.StringUtil;
import com.oppo.statistics.util.LogUtil;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 
 * Xml parser for statistics result. <br/>
 * 
 */
public class XMLParser {

    /**
     * Skip unknown tag.
     *
     * @param parser 
     * @throws Exception  
     */
    private static void skipUnknownTag(XmlPullParser parser) throws Exception {

        String tagName = parser.getName();
        while (parser.next() > 0) {
            // Stops at the first end tag with this name, leaving the parser on it as the caller's
            // require expects.
            if (parser.getEventType() == XmlPullParser.END_TAG && tagName.equals(parser.getName())) {
                break;
            }
        }
    }

    /**
     * 
     * Parse upload result.
     * 
     * @param result
     * @return
     */
    public static boolean parseUploadResult(String result) {

        boolean success = false;
        String errorInfo = "";
        SizeHolder basicResult = new SizeHolder();

        try {
            if (TextUtils.isEmpty(result)) {

                // Null or empty input fails without parsing.
                return false;
            }

            // xml pull parser
            XmlPullParserFactory factory;
            factory = XmlPullParserFactory.newInstance();

            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(result));

            // start parser
            xmlPullParser.nextTag();
            // A root other than response, in no namespace, throws here and jumps to the catch.
            xmlPullParser.require(XmlPullParser.START_TAG, "", "response");

            while (xmlPullParser.nextTag() == XmlPullParser.START_TAG) {

                String tagName = xmlPullParser.getName();
                xmlPullParser.require(XmlPullParser.START_TAG, "", tagName);

                // size
                if ("size".equals(tagName)) {

                    // nextText leaves the parser on the closing size tag, which the require below
                    // checks.
                    basicResult.setSize(StringUtil.parseInt(xmlPullParser.nextText()));
                } else {
                    skipUnknownTag(xmlPullParser);
                }

                xmlPullParser.require(XmlPullParser.END_TAG, "", tagName);
            }

            xmlPullParser.require(XmlPullParser.END_TAG, "", "response");
        } catch (Exception e) {

            LogUtil.e("NearMeStatistics", e);
        }

        // For example, <response><size>12</size></response> gives 12 and true, while a size of 0
        // gives false.
        if (basicResult.getSize() > 0) {
            success = true;
            LogUtil.i("NearMeStatistics", "Parser success! " + success);
        } else {
            success = false;
            LogUtil.e("NearMeStatistics", "Parser error:" + errorInfo);
        }

        return success;
    }
}
