package com.edu.k12.utils;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML 解析器
 */
public class XmlParser {
	/**
	 * 解析 xml 文件（仅限于 plist 文件）
	 *
	 * @param resId
	 *            : Xml xml 文件的 id
	 * @return 返回一个 Map
	 */
	public static Map parsePlist(Context context, int resId) {
		// The resource is compiled XML, so only documents packaged under res/xml can be read here.
		XmlPullParser parser = context.getResources().getXml(resId);
		Map map = new HashMap();

		try {
			parser.next();
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				switch (parser.getEventType()) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("array")) {
						// Every top-level container is stored under the null key, so a later
						// top-level array or dict replaces an earlier one.
						map.put(null, parseArray(parser));
					} else if (parser.getName().equalsIgnoreCase("dict")) {
						map.put(null, parseDict(parser));
					}
					break;
				}
				parser.next();
			}
		} catch (XmlPullParserException e) {
			// Parse errors are only logged, and whatever was collected before the failure is still
			// returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 解析 dict 标签
	 */
	private static Map parseDict(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		Map hm = new HashMap();
		int depth = parser.getDepth();

		String key = null;
		while (true) {
			// Each call starts on its own START_TAG, so the loop ends only on the END_TAG at
			// the same depth; a nested dict returns on its own, deeper end tag.
			if (parser.getEventType() == XmlPullParser.END_TAG
					&& parser.getName().equalsIgnoreCase("dict")
					&& parser.getDepth() == depth)
				break;
			parser.next();
			switch (parser.getEventType()) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equalsIgnoreCase("array")) {
					hm.put(key, parseArray(parser));
				} else if (parser.getName().equalsIgnoreCase("dict")) {
					hm.put(key, parseDict(parser));
				} else if (parser.getName().equalsIgnoreCase("key")) {
					// Steps into the key's text and then its END_TAG, so the next value is stored
					// under this key.
					parser.next();
					key = parser.getText();
					parser.next();
				} else {
					// Scalars such as string or integer are stored as raw text; an empty or
					// self-closing element is already at its END_TAG, and is stored as its tag
					// name for true and false, else as "".
					String name = parser.getName();
					parser.next();
					if (parser.getEventType() == XmlPullParser.TEXT) {
						hm.put(key, parser.getText());
						parser.next();
					} else {
						hm.put(key, name.equalsIgnoreCase("true") || name.equalsIgnoreCase("false") ? name : "");
					}
				}
				break;
			}
		}
		return hm;
	}

	/**
	 * 解析 Array 标签
	 */
	private static List parseArray(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		List list = new ArrayList();
		int depth = parser.getDepth();

		while (true) {
			// As in parseDict, the loop ends only on the END_TAG at this array's own depth.
			if (parser.getEventType() == XmlPullParser.END_TAG
					&& parser.getName().equalsIgnoreCase("array")
					&& parser.getDepth() == depth)
				break;
			parser.next();
			switch (parser.getEventType()) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equalsIgnoreCase("array")) {
					list.add(parseArray(parser));
				} else if (parser.getName().equalsIgnoreCase("dict")) {
					list.add(parseDict(parser));
				} else {
					String name = parser.getName();
					parser.next();
					if (parser.getEventType() == XmlPullParser.TEXT) {
						list.add(parser.getText());
						parser.next();
					} else {
						list.add(name.equalsIgnoreCase("true") || name.equalsIgnoreCase("false") ? name : "");
					}
				}
				break;
			}
		}
		return list;
	}
}
