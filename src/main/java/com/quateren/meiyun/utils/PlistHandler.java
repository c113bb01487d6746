/*
 * A SAX handler that builds Java objects from plist XML. Containers under construction sit on a
 * stack, a parallel stack holds the current key of each open dict, and element text accumulates in
 * a buffer. When a value element closes, it is converted and attached to the innermost container,
 * or it becomes the root when no container is open. Read getRoot or getMapResult after parsing
 * ends. startDocument resets the state, so one handler can parse several documents in turn.
 */
package com.quateren.meiyun.utils;

import android.util.Base64;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * SAX 解析 plist（XML 格式）：dict → Map&lt;String, Object&gt;，array → List&lt;Object&gt;，
 * string → String，integer → Long，real → Double，true/false → Boolean，date → Date，data → byte[]。
 */
public class PlistHandler extends DefaultHandler {
    /** 正在构造的 dict / array，栈顶是最内层 */
    private final LinkedList<Object> stack = new LinkedList<Object>();
    /** 每个未结束的 dict 中，最近读到的 key（与 stack 中的 dict 一一对应） */
    private final LinkedList<String> keys = new LinkedList<String>();
    /**
     * Text of the element being read. characters may deliver it in several chunks, so it is
     * collected here and consumed in endElement.
     */
    private final StringBuilder text = new StringBuilder();
    /**
     * The top-level value. It stays null until the outermost dict, array or scalar closes.
     */
    private Object root;

    public Object getRoot() {
        return root;
    }

    /**
     * 根节点是 dict 时返回它，否则为 null
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getMapResult() {
        return root instanceof Map ? (Map<String, Object>) root : null;
    }

    /**
     * plist 文件头的 DOCTYPE 指向 apple.com 的 DTD，解析时不去下载它
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // Gives the parser an empty DTD, so parsing needs no network access.
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startDocument() throws SAXException {
        stack.clear();
        keys.clear();
        root = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        String name = elementName(localName, qName);
        // Clearing on every open tag drops the whitespace between tags. Without it, that
        // whitespace would become the start of a child's text.
        text.setLength(0);
        if ("dict".equals(name)) {
            stack.push(new HashMap<String, Object>());
            // Each dict starts with "" as its current key. Every <key> element then replaces that
            // top entry.
            keys.push("");
        } else if ("array".equals(name)) {
            stack.push(new ArrayList<Object>());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String name = elementName(localName, qName);
        // For dict and array this holds only whitespace after the last child and is ignored.
        String value = text.toString();
        text.setLength(0);
        if ("plist".equals(name)) {
            // The <plist> wrapper adds no value; its child has already been stored as root.
            return;
        }
        if ("key".equals(name)) {
            // Replaces the key of the innermost open dict. Arrays push nothing onto keys, so
            // values inside an array inside a dict leave the dict's key untouched.
            keys.pop();
            keys.push(value);
            return;
        }
        Object obj;
        if ("dict".equals(name)) {
            // The dict's own key entry is popped before the dict is added, so addValue sees the
            // parent's key. Example: in
            // <dict><key>a</key><dict><key>b</key><integer>1</integer></dict></dict>, the inner
            // map gets b=1 and the outer map then gets a=that map.
            keys.pop();
            obj = stack.pop();
        } else if ("array".equals(name)) {
            obj = stack.pop();
        } else if ("string".equals(name)) {
            obj = value;
        } else if ("integer".equals(name)) {
            // Text that is not a valid long throws NumberFormatException out of the parse, not
            // SAXException.
            obj = Long.valueOf(value.trim());
        } else if ("real".equals(name)) {
            obj = Double.valueOf(value.trim());
        } else if ("true".equals(name)) {
            obj = Boolean.TRUE;
        } else if ("false".equals(name)) {
            obj = Boolean.FALSE;
        } else if ("date".equals(name)) {
            obj = parseDate(value.trim());
        } else if ("data".equals(name)) {
            // Text that is not valid Base64 throws IllegalArgumentException from the decoder.
            obj = Base64.decode(value.trim(), Base64.DEFAULT);
        } else {
            // Any other element name stops the whole parse.
            throw new SAXException("unknown plist element: " + name);
        }
        addValue(obj);
    }

    @SuppressWarnings("unchecked")
    private void addValue(Object obj) {
        // No open container means this value is the document's top-level value.
        if (stack.isEmpty()) {
            root = obj;
            return;
        }
        Object parent = stack.peek();
        // A dict value goes under the latest key. A value with no new key before it, or a repeated
        // key, overwrites the earlier entry.
        if (parent instanceof Map) {
            ((Map<String, Object>) parent).put(keys.peek(), obj);
        } else {
            ((List<Object>) parent).add(obj);
        }
    }

    private static String elementName(String localName, String qName) {
        // localName is empty when the parser is not namespace-aware, so qName is used instead.
        return localName == null || localName.length() == 0 ? qName : localName;
    }

    private static Object parseDate(String value) throws SAXException {
        // Plist dates are UTC with a literal Z suffix. Text in any other form becomes a
        // SAXException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(value);
        } catch (ParseException e) {
            throw new SAXException("bad plist date: " + value);
        }
    }
}
