/*
 * Tests MainActivity against a Robolectric package manager that installApps fills with two
 * launchable apps before each test. Each test opens a fresh activity with open(), drives its
 * views, and checks three outputs: the "PKG" key in the "SP" preferences file, the latest Toast,
 * and the Intents drained by Launch.started. Because started empties the record, several tests
 * call it once right after opening, so the later assertions see only Intents from the clicks.
 */
package com.example.myapplication;

import static com.example.myapplication.Launch.rows;
import static com.example.myapplication.Launch.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * Set in installApps; install, sp and the checkActivities call all go through it.
     */
    Application app;

    @Before
    public void installApps() throws Exception
    {
        app = RuntimeEnvironment.getApplication();
        install("com.foo.a", "Alpha");
        install("com.foo.b", "Beta");
    }

    /** 安装一个带 MAIN/LAUNCHER 的 <包名>.MainActivity 的应用 */
    void install(String pkg, String label) throws Exception
    {
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The label and package are what the list rows combine, e.g. "Alpha____com.foo.a".
        info.applicationInfo.nonLocalizedLabel = label;
        spm.installPackage(info);
        // Same component name that assertLaunchIntent and the start tests expect, so both must
        // change together.
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        spm.addActivityIfNotPresent(main);
        // The MAIN/LAUNCHER filter makes the activity resolvable as the package's launcher entry.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(main, filter);
    }

    SharedPreferences sp()
    {
        // The file name and the "PKG" key must match what MainActivity uses, since tests prime and
        // read its saved package here.
        return app.getSharedPreferences("SP", Activity.MODE_PRIVATE);
    }

    MainActivity open()
    {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    EditText txt(Activity activity)
    {
        return (EditText) activity.findViewById(R.id.txtPackName);
    }

    /** 在输入框填入包名, 点击按钮, 检查提示, 返回按钮启动的 Intent */
    List<Intent> clickWith(Activity activity, int buttonId, String pkg)
    {
        txt(activity).setText(pkg);
        activity.findViewById(buttonId).performClick();
        // The toast "点击了:" plus the text is expected even when nothing launches.
        assertEquals("点击了:" + pkg, ShadowToast.getTextOfLatestToast());
        return started(activity);
    }

    void assertLaunchIntent(Intent intent, String pkg)
    {
        assertEquals(new ComponentName(pkg, pkg + ".MainActivity"), intent.getComponent());
        assertEquals("110", intent.getStringExtra("type"));
        // assertEquals on the whole flag set fails if any flag besides FLAG_ACTIVITY_NEW_TASK is
        // added.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void openListsInstalledApps()
    {
        List<String> rows = rows((ListView) open().findViewById(R.id.listView));
        assertTrue(rows.toString(), rows.contains("Alpha____com.foo.a"));
        assertTrue(rows.toString(), rows.contains("Beta____com.foo.b"));
        // The app under test lists its own package too.
        assertTrue(rows.toString(), rows.contains("My Application____com.example.myapplication"));
    }

    @Test
    public void tapRowPutsPackageInText()
    {
        MainActivity activity = open();
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        int position = rows(listView).indexOf("Beta____com.foo.b");
        // The row position doubles as the item id, and no row view is passed.
        listView.performItemClick(null, position, position);
        assertEquals("com.foo.b", txt(activity).getText().toString());
        assertEquals("com.foo.b", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openAsksForOverlayPermissionOnlyWithoutIt()
    {
        // Nothing is saved and overlay permission is not granted here.
        List<Intent> intents = started(open());
        // 没有保存包名: 只打开悬浮窗权限设置
        assertEquals(1, intents.size());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intents.get(0).getAction());
        assertEquals("package:com.example.myapplication", intents.get(0).getDataString());

        // After granting the permission, a fresh open starts nothing.
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(started(open()).isEmpty());
    }

    @Test
    public void saveWritesPackageName()
    {
        MainActivity activity = open();
        txt(activity).setText("com.foo.a");
        activity.findViewById(R.id.btnSavePkg).performClick();
        assertEquals("com.foo.a", sp().getString("PKG", null));
        assertEquals("点击了:保存com.foo.a", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readShowsSavedPackageOrNone()
    {
        MainActivity activity = open();
        // Pre-filling "x" proves Read actually overwrote the text with "none".
        txt(activity).setText("x");
        activity.findViewById(R.id.btnReadPkg).performClick();
        assertEquals("none", txt(activity).getText().toString());

        // commit() writes synchronously, so the next click reads the new value.
        sp().edit().putString("PKG", "com.foo.b").commit();
        activity.findViewById(R.id.btnReadPkg).performClick();
        assertEquals("com.foo.b", txt(activity).getText().toString());
    }

    @Test
    public void startOldLaunchesPackageOrOnlyToasts()
    {
        MainActivity activity = open();
        // Discards the overlay-settings Intent fired on opening.
        started(activity);
        List<Intent> intents = clickWith(activity, R.id.btnStartOld, "com.foo.a");
        assertEquals(1, intents.size());
        assertLaunchIntent(intents.get(0), "com.foo.a");

        // 未安装的包: 只有提示, 不启动
        assertTrue(clickWith(activity, R.id.btnStartOld, "com.not.installed").isEmpty());
    }

    @Test
    public void startNewStartsPackageMainActivity()
    {
        MainActivity activity = open();
        started(activity);
        List<Intent> intents = clickWith(activity, R.id.btnStartNew, "com.foo.b");
        assertEquals(1, intents.size());
        assertEquals(new ComponentName("com.foo.b", "com.foo.b.MainActivity"), intents.get(0).getComponent());

        // 没有这个 Activity 的包 (或空的输入框): 只有提示, 不闪退
        shadowOf(app).checkActivities(true);
        assertTrue(clickWith(activity, R.id.btnStartNew, "").isEmpty());
    }

    @Test
    public void openWithSavedPackageStartsItBothWays()
    {
        sp().edit().putString("PKG", "com.foo.a").commit();
        // Both conditions together make opening fill the text and start the saved package.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = open();
        assertEquals("com.foo.a", txt(activity).getText().toString());
        List<Intent> intents = started(activity);
        assertEquals(2, intents.size());
        // The first start is the launch path with extra type "110" and FLAG_ACTIVITY_NEW_TASK; the
        // second targets the same component directly and carries no type extra.
        assertLaunchIntent(intents.get(0), "com.foo.a");
        assertEquals(new ComponentName("com.foo.a", "com.foo.a.MainActivity"), intents.get(1).getComponent());
        assertNull(intents.get(1).getStringExtra("type"));
    }
}
