/*
 * Runs MainActivity through Robolectric's setup lifecycle and prints the package text field, each
 * list row and every Intent it started, oldest first. MainActivityTest also imports rows and
 * started, and relies on started emptying the record.
 */
package com.example.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 启动入口: Robolectric 作为宿主创建 MainActivity, 打印屏幕显示的内容和启动的 Intent.
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void start()
    {
        // setup() drives create, start and resume, so Intents fired while opening are already
        // recorded before anything is printed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("txtPackName: " + ((EditText) activity.findViewById(R.id.txtPackName)).getText());
        for (String row : rows((ListView) activity.findViewById(R.id.listView)))
        {
            System.out.println("listView: " + row);
        }
        for (Intent intent : started(activity))
        {
            System.out.println("started: action=" + intent.getAction() + " data=" + intent.getData()
                    + " component=" + intent.getComponent());
        }
    }

    /** 列表的每一行 */
    static List<String> rows(ListView listView)
    {
        List<String> list = new ArrayList<String>();
        ListAdapter adapter = listView.getAdapter();
        // A null adapter gives an empty list rather than a NullPointerException; each item is cast
        // to String.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
        {
            list.add((String) adapter.getItem(i));
        }
        return list;
    }

    /** 取出并清空 activity 启动过的 Intent, 按启动顺序 (getNextStartedActivity 先给最新的) */
    static List<Intent> started(Activity activity)
    {
        List<Intent> list = new ArrayList<Intent>();
        Intent intent;
        // Each call removes and returns the newest recorded Intent, then null once none remain.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null)
        {
            // Inserting at index 0 undoes the newest-first order: starts A then B come back as B,
            // A and end up as [A, B].
            list.add(0, intent);
        }
        return list;
    }
}
