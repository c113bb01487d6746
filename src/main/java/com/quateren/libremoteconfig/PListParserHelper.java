/*
 * Parses an XML property-list stream into plain Java objects. parse skips the plist wrapper and
 * passes the first other element to readValue. readValue recurses through dict and array children,
 * using nextTag to step over whitespace text between elements. The root must be a dict. Parser,
 * IO, number and date errors all come out as PListException.
 */
package com.quateren.libremoteconfig;

import android.util.Base64;

import com.quateren.libremoteconfig.plistparser.PListException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 解析 xml 格式的 plist：dict 为 Map，array 为 ArrayList，string 为 String，integer 为 Integer，
 * real 为 Float，true/false 为 Boolean，date 为 Date，data 为 byte[]
 */
public class PListParserHelper {

    public static Map<String, ?> parse(InputStream in) throws PListException {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // The stream is decoded as UTF-8 whatever its XML declaration says.
            parser.setInput(in, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // The outer plist element is skipped. The first other start tag is taken as the
                // root, and nothing after that value is read.
                if (event == XmlPullParser.START_TAG && !"plist".equals(parser.getName())) {
                    Object root = readValue(parser);
                    if (!(root instanceof Map)) {
                        throw new PListException("root is not a dict");
                    }
                    return (Map<String, ?>) root;
                }
                event = parser.next();
            }
            throw new PListException("empty plist");
        } catch (XmlPullParserException e) {
            // Only the message of the underlying exception is carried into the PListException.
            throw new PListException(e.getMessage());
        } catch (IOException e) {
            throw new PListException(e.getMessage());
        }
    }

    /** 读当前开始标签对应的值，读完停在它的结束标签上 */
    private static Object readValue(XmlPullParser parser)
            throws XmlPullParserException, IOException, PListException {
        String tag = parser.getName();
        if ("dict".equals(tag)) {
            Map<String, Object> dict = new HashMap<String, Object>();
            // key holds the most recent key that was read. A value with no key before it is stored
            // under null. A repeated key overwrites the earlier value.
            String key = null;
            while (nextTag(parser) == XmlPullParser.START_TAG) {
                if ("key".equals(parser.getName())) {
                    key = parser.nextText();
                } else {
                    // The recursive call ends on the value's own end tag, so the next nextTag
                    // reaches the following sibling or the dict's end tag.
                    dict.put(key, readValue(parser));
                }
            }
            return dict;
        }
        if ("array".equals(tag)) {
            List<Object> array = new ArrayList<Object>();
            while (nextTag(parser) == XmlPullParser.START_TAG) {
                array.add(readValue(parser));
            }
            return array;
        }
        if ("true".equals(tag) || "false".equals(tag)) {
            // Steps onto the end tag of the empty element so the caller's loop stays aligned.
            // Boolean.valueOf gives true only for the tag name true.
            nextTag(parser);
            return Boolean.valueOf(tag);
        }
        // nextText leaves the parser on the end tag. Because of the trim, leading and trailing
        // whitespace never reaches the string or number results.
        String text = parser.nextText().trim();
        try {
            if ("string".equals(tag)) {
                return text;
            }
            if ("integer".equals(tag)) {
                // Read as a 32-bit Integer. A value outside that range throws
                // NumberFormatException and so becomes a PListException.
                return Integer.valueOf(text);
            }
            if ("real".equals(tag)) {
                return Float.valueOf(text);
            }
            if ("date".equals(tag)) {
                // Parsed as UTC, with a literal trailing Z. A new formatter is created on each
                // call.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.parse(text);
            }
            if ("data".equals(tag)) {
                return Base64.decode(text, Base64.DEFAULT);
            }
        } catch (NumberFormatException e) {
            throw new PListException("bad <" + tag + ">: " + text);
        } catch (ParseException e) {
            throw new PListException("bad <date>: " + text);
        }
        // Reached for any tag not handled above, including a known name written in different
        // letter case.
        throw new PListException("unknown tag <" + tag + ">");
    }

    /** 跳过文本，返回下一个开始或结束标签 */
    private static int nextTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        int event = parser.next();
        // Only whitespace text is skipped. Non-whitespace text comes back as a TEXT event, and the
        // dict and array loops treat that as their end.
        while (event == XmlPullParser.TEXT && parser.isWhitespace()) {
            event = parser.next();
        }
        return event;
    }
}
