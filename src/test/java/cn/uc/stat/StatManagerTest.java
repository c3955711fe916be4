/*
 * Robolectric tests that call StatManager.init and track, then read back the stat records logged
 * under Logger.RECORD_TAG once the tracking threads are done. setUp marks external storage as
 * mounted and builds the config.properties path that tests write debug and ci into through
 * PropertyFile. It then resets the static SdkConfig.settings and calls restart. restart empties
 * StatManager's static cached terminal id through reflection and clears the log, so each test, and
 * each second run inside a test, starts with no records. The tests check the record format, which
 * tracks get recorded with and without the debug flag, and which source the terminal id comes
 * from.
 */
package cn.uc.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.uc.stat.util.Preferences;
import cn.uc.stat.util.PropertyFile;

// The stats client stands alone (nothing in the app calls it), so a plain Application hosts it.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatManagerTest {
    private String config;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The 7 in this path matches the key_gameId put just below, so the two have to change
        // together.
        config = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ucgamesdk/7/config.properties";
        // settings is static, and tests put keys such as key_using_widget into it, so it is
        // cleared first or those keys would carry into the next test.
        SdkConfig.settings.clear();
        SdkConfig.settings.put("key_gameId", "7");
        restart();
    }

    // a new process: StatManager's cached terminal id is gone, the log is empty
    private static void restart() throws Exception {
        Field ci = StatManager.class.getDeclaredField("ci");
        ci.setAccessible(true);
        // Resetting the static field makes the next init look up the terminal id again, as a fresh
        // process would.
        ci.set(null, "");
        ShadowLog.clear();
    }

    // the stat records written once the tracking threads are done
    private static List<String> records(int n) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, until at least n records exist. The extra 150
        // ms lets any further records land, so tests can assert an exact count rather than a
        // minimum.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag(Logger.RECORD_TAG).size() < n; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(150);
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Logger.RECORD_TAG)) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void trackWritesEnterAndSRecords_terminalIdSurvivesRestart() throws Exception {
        StatManager.init();
        StatManager.track("login", true);
        List<String> recs = records(2);
        assertEquals(2, recs.size());
        // Cutting off the action and record type leaves the params alone, so the same text can be
        // compared against both the enter record and the S record.
        String params = recs.get(0).substring("login`enter`".length());
        // ci and csid are each 36 hex-or-dash characters, sequence starts at 1, and isfirst is
        // true on the first run.
        assertTrue(params, params.matches("ci:[-0-9a-f]{36}\\|csid:[-0-9a-f]{36}\\|sequence:1\\|isfirst:true"));
        assertEquals("login`enter`" + params, recs.get(0));
        assertEquals("login`S`" + params, recs.get(1));

        restart();
        // The second run differs from the first by this stored preference. After it, ci is kept
        // from the first run, csid is new, sequence restarts at 1 and isfirst turns false.
        RuntimeEnvironment.getApplication().getSharedPreferences("cn.uc.gamesdk.pref", 0).edit().putString("cn.uc.gamesdk.si", "s1").commit();
        StatManager.init();
        StatManager.track("pay", true);
        String again = records(2).get(0).substring("pay`enter`".length());
        // Both param strings split on '|' in the order ci, csid, sequence, isfirst, as matched
        // above.
        String[] was = params.split("\\|"), now = again.split("\\|");
        assertEquals(was[0], now[0]);
        assertNotEquals(was[1], now[1]);
        assertEquals("sequence:1", now[2]);
        assertEquals("isfirst:false", now[3]);
    }

    private static TreeSet<String> actions(List<String> recs) {
        TreeSet<String> out = new TreeSet<>();
        for (String r : recs) {
            // The action is the text before the first backtick. The TreeSet merges the two records
            // of one track and sorts the actions, which gives a stable toString.
            out.add(r.substring(0, r.indexOf('`')));
        }
        return out;
    }

    @Test
    public void withoutDebug_behaviourLogsAndWidgetOrForceDecide() throws Exception {
        StatManager.init();
        StatManager.track("a");
        StatManager.track("b", true);
        // With key_using_widget on but key_open_behaviors_logs still off, neither c track is
        // expected to record anything, with or without a null callback.
        SdkConfig.settings.put("key_using_widget", "true");
        StatManager.track("c");
        StatManager.track("c", (Logger.LogCallback) null);
        SdkConfig.settings.put("key_open_behaviors_logs", "true");
        StatManager.track("d");
        StatManager.track("e", () -> "role=1");
        List<String> recs = records(6);
        // Six records for three actions means b, d and e give two records each, while a and both c
        // tracks give none.
        assertEquals(6, recs.size());
        assertEquals("[b, d, e]", actions(recs).toString());
        for (String r : recs) {
            // Only e's records end with the callback's role=1 appended after isfirst:true.
            assertEquals(r, r.startsWith("e`"), r.endsWith("|isfirst:true|role=1"));
        }
        // Without the debug flag nothing is logged under UCStatEvent, unlike in the config-file
        // test below.
        assertTrue(ShadowLog.getLogsForTag("UCStatEvent").isEmpty());
    }

    @Test
    public void debugFlagFromConfigFile_reportsWheneverThereIsAWidget() throws Exception {
        // debug is written to the file before init, so it is in place when init runs.
        PropertyFile.put(config, "debug", "true");
        StatManager.init();
        StatManager.track("a");
        SdkConfig.settings.put("key_using_widget", "true");
        StatManager.track("b");
        StatManager.track("c", () -> "x=2");
        List<String> recs = records(4);
        assertEquals(4, recs.size());
        // With debug on and no key_open_behaviors_logs, a is dropped once key_using_widget is off,
        // while b and c are recorded. Each of b and c also logs one UCStatEvent line.
        assertEquals("[b, c]", actions(recs).toString());
        assertEquals(2, ShadowLog.getLogsForTag("UCStatEvent").size());
        assertEquals("true", PropertyFile.get(config, "debug"));
    }

    @Test
    public void terminalId_fileFirst_thenPreferencesCopiedToFile() throws Exception {
        // On the first run only the preferences hold a ci. The record uses it, and a copy ends up
        // in the config file.
        Preferences.put("ci", "pref-ci");
        StatManager.init();
        StatManager.track("a", true);
        assertTrue(records(2).get(0).startsWith("a`enter`ci:pref-ci|"));
        assertEquals("pref-ci", PropertyFile.get(config, "ci"));

        restart();
        // On the second run the file's value wins over the preference still stored.
        PropertyFile.put(config, "ci", "file-ci");
        StatManager.init();
        StatManager.track("b", true);
        assertTrue(records(2).get(0).startsWith("b`enter`ci:file-ci|"));
    }
}
