package com.example.myapplication;

import static org.robolectric.Shadows.shadowOf;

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
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("txtPackName: " + ((EditText) activity.findViewById(R.id.txtPackName)).getText());
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.listView)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
        {
            System.out.println("listView: " + adapter.getItem(i));
        }
        // getNextStartedActivity 先给最新的, 倒过来按启动顺序打印
        List<Intent> intents = new ArrayList<Intent>();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null)
        {
            intents.add(0, intent);
        }
        for (Intent started : intents)
        {
            System.out.println("started: action=" + started.getAction() + " data=" + started.getData()
                    + " component=" + started.getComponent());
        }
    }
}
