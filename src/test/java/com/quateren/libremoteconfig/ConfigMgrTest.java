/*
 * Exercises ConfigMgr under Robolectric with SessionMgr as the application. It covers the root the
 * app already holds, and a plist written into the files directory and read back by readLocalPlist.
 * It also checks the static getters that walk a key path through nested maps, including conversion
 * between integer and real values, lists, booleans, absent keys and a malformed file.
 */
package com.quateren.libremoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The remote config, read from the asset and from a downloaded copy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionMgr.class)
public class ConfigMgrTest {

    @Test
    public void readsTheAssetAtStart() {
        SessionMgr app = (SessionMgr) RuntimeEnvironment.getApplication();
        // The config root that SessionMgr exposes is already loaded when the test starts, with
        // version 1.
        assertEquals(1, ConfigMgr.getInteger(app.getConfigRoot(), "version"));
    }

    @Test
    public void downloadedCopyWinsAndKeyPathsWalkIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The nested dict share holds one value of each kind, and the top-level string name serves
        // for a path that dead-ends.
        String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>share</key><dict><key>title</key><string>标题</string>"
                + "<key>count</key><integer>3</integer><key>ratio</key><real>0.5</real>"
                + "<key>pics</key><array><string>a</string><string>b</string></array>"
                + "<key>on</key><true/></dict>"
                + "<key>name</key><string>x</string></dict></plist>";
        // readLocalPlist takes a name relative to getFilesDir, so the file is written there.
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "remote.plist"));
        out.write(plist.getBytes("UTF-8"));
        out.close();

        Map<String, ?> root = new ConfigMgr(context).readLocalPlist("remote.plist");
        assertEquals("标题", ConfigMgr.getString(root, "share", "title"));
        assertEquals(3, ConfigMgr.getInteger(root, "share", "count"));
        // Numbers convert both ways: integer 3 reads as float 3.0, while real 0.5 read as an
        // integer gives 0.
        assertEquals(3f, ConfigMgr.getFloat(root, "share", "count"), 0f);
        assertEquals(0, ConfigMgr.getInteger(root, "share", "ratio"));
        assertEquals(0.5f, ConfigMgr.getFloat(root, "share", "ratio"), 0f);
        assertEquals(Arrays.asList("a", "b"), ConfigMgr.getList(root, "share", "pics"));
        assertTrue(ConfigMgr.getBoolean(root, "share", "on"));
        // optString tells a present non-string value apart from a missing key, which gives null.
        assertEquals("", ConfigMgr.optString(root, "share", "count"));
        assertNull(ConfigMgr.optString(root, "share", "missing"));
        // "name" is a string, so the path stops there
        assertNull(ConfigMgr.get(root, "name", "title"));
    }

    @Test
    public void absentKeysReadAsFalseAndZero() {
        SessionMgr app = (SessionMgr) RuntimeEnvironment.getApplication();
        // Missing keys do not throw: a boolean reads as false and an integer as 0.
        assertFalse(ConfigMgr.getBoolean(app.getConfigRoot(), "missing"));
        assertEquals(0, ConfigMgr.getInteger(app.getConfigRoot(), "missing"));
    }

    @Test
    public void brokenPlistGivesAnEmptyConfig() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "bad.plist"));
        // The text x cannot be parsed as an integer, and readLocalPlist then returns an empty map
        // instead of throwing.
        out.write("<plist><dict><key>a</key><integer>x</integer></dict></plist>".getBytes("UTF-8"));
        out.close();
        assertTrue(new ConfigMgr(context).readLocalPlist("bad.plist").isEmpty());
    }
}
