package com.example.hmo.bns.tools;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.example.hmo.bns.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * Remote config values. Firebase Remote Config is not served, so the values come from the app's
 * own defaults file, res/xml/remote_config_defaults.xml, in Firebase's defaults format
 * (&lt;defaultsMap&gt;&lt;entry&gt;&lt;key/&gt;&lt;value/&gt;&lt;/entry&gt;...).
 */
public class FirebaseValues {

    /**
     * The value stored under key, or "" when the file has no such key (as Remote Config answers
     * for an unknown key). A file that cannot be read throws.
     */
    public static String getValue(String key, Context context) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.remote_config_defaults);
        try {
            String tag = null, entryKey = null, entryValue = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        entryKey = null;
                        entryValue = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) entryKey = parser.getText().trim();
                    else if ("value".equals(tag)) entryValue = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key.equals(entryKey)) {
                        return entryValue == null ? "" : entryValue;
                    }
                    tag = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            parser.close();
        }
        return "";
    }
}
