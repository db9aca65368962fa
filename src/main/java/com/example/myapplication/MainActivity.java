/*
 * Lets the user pick an installed app, save its package name and launch that app. onCreate fills
 * the list with "label____package" strings from the package manager. On Android 6.0 and later it
 * opens the overlay permission screen when that permission is missing. It then reads the name
 * saved under "PKG" in the "SP" preferences and tries two launches: the package's launch intent,
 * then an explicit component named package+".MainActivity". Row taps, Save, Read and the two start
 * buttons all work through the txtPackName field, and the start buttons also share the static text
 * field.
 */
package com.example.myapplication;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity
{
    Button buttonStartOld;
    Button buttonStartNew;
    Button buttonSavePkg;
    Button buttonReadPkg;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        buttonStartOld = findViewById(R.id.btnStartOld);
        buttonStartOld.setOnClickListener(new MyClickOld());
        buttonStartNew = findViewById(R.id.btnStartNew);
        buttonStartNew.setOnClickListener(new MyClickNew());
        buttonSavePkg = findViewById(R.id.btnSavePkg);
        buttonSavePkg.setOnClickListener(new MyClickSave());
        buttonReadPkg = findViewById(R.id.btnReadPkg);
        buttonReadPkg.setOnClickListener(new MyClickRead());
        listView=findViewById(R.id.listView);
        try
        {
            PackageManager pckManager = getPackageManager();
            List<PackageInfo> applications = pckManager.getInstalledPackages(0);
            // Each entry joins label and package with "____"; MyOnItemClickListener splits rows on
            // that same separator.
            ArrayList<String> arrayList = new ArrayList<String>();
            // A package removed while this loop runs is skipped, so the others still get listed.
            for (PackageInfo packageInfo : applications)
            {
                String strPkg=packageInfo.packageName;
                try
                {
                    ApplicationInfo applicationInfo = pckManager.getApplicationInfo(strPkg, 0);
                    CharSequence label = pckManager.getApplicationLabel(applicationInfo);
                    // For example, label "Clock" and package com.example.clock give the row
                    // "Clock____com.example.clock".
                    arrayList.add(label + "____" + strPkg);
                }
                catch (PackageManager.NameNotFoundException e)
                {
                }
            }
            ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, arrayList);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(new MyOnItemClickListener());
        }
        catch (Exception e1)
        {
        }
        //========单独权限获取=========
        //获得权限-悬浮窗
        try
        {
            // Settings.canDrawOverlays exists only from API 23, so the check is guarded; on older
            // releases no runtime request is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {//6.0才用动态权限
                if (!Settings.canDrawOverlays(this))
                {//没有权限
                    // This opens the system settings page for this package; onCreate does not wait
                    // for the user's choice and goes on at once.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
            }
        }
        catch (Exception e1)
        {
        }
        // "none" is the default when "PKG" has never been saved, and both launch blocks below do
        // nothing in that case.
        String pack = "";
        try
        {
            SharedPreferences sp = getSharedPreferences("SP", Activity.MODE_PRIVATE);
            ((EditText) findViewById(R.id.txtPackName)).setText(sp.getString("PKG", "none"));
            pack=sp.getString("PKG", "none");
        }
        catch (Exception e)
        {
        }
        //========直接启动应用=========
        try
        {
            if(pack.equals("none"))
            {
            }
            else
            {
                //自动启动应用
                PackageManager packageManager = getPackageManager();
                // The launch intent is null when the package is not installed or has no launcher
                // activity, hence the check before starting it.
                Intent intent = packageManager.getLaunchIntentForPackage(pack);
                if (intent != null)
                {
                    intent.putExtra("type", "110");
                    // FLAG_ACTIVITY_NEW_TASK starts the target app in its own task rather than on
                    // top of this activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
        catch (Exception ex)
        {
        }
        //========直接启动应用=========
        try
        {
            // This block runs after the first launch whether or not that one started, so both
            // launches can be sent for the same package.
            if(pack.equals("none"))
            {
            }
            else
            {
                //自动启动应用,自定义启动
                Intent intent = new Intent();
                // For example, pack "com.example.demo" names com.example.demo.MainActivity; if
                // that activity cannot be started, startActivity throws and the catch below drops
                // the error.
                intent.setComponent(new ComponentName(pack, pack+".MainActivity"));
                startActivity(intent);
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     *保存数据
     */
    class MyClickSave implements View.OnClickListener
    {
        public void onClick(View v)
        {
            // The value also lands in the static text field that the start buttons read.
            text = ((EditText) findViewById(R.id.txtPackName)).getText().toString();
            SharedPreferences sp = getSharedPreferences("SP", Activity.MODE_PRIVATE);
            //==========写入数据=======
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("PKG", text);
            // commit writes the preference synchronously, so onCreate reads the new name on the
            // next start.
            editor.commit();
            ///========读取数据=========
            Log.d("SP", sp.getString("STRING_KEY", "none"));
            Log.d("SP", sp.getString("NOT_EXIST", "none"));
            Toast.makeText(MainActivity.this.getApplication(), "点击了:保存" + text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     *读取数据
     */
    class MyClickRead implements View.OnClickListener
    {
        public void onClick(View v)
        {
            SharedPreferences sp = getSharedPreferences("SP", Activity.MODE_PRIVATE);
            // The value logged is the same one copied into the text field below; "none" means
            // nothing was saved yet.
            Log.d("SP", sp.getString("PKG", "none"));
            ((EditText) findViewById(R.id.txtPackName)).setText(sp.getString("PKG", "none"));
        }
    }

    class MyOnItemClickListener implements ListView.OnItemClickListener
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The item is one of the "label____package" strings built in onCreate.
            String line=(String)parent.getItemAtPosition(position);
            // Index 1 is the package part, for example "com.example.clock" from
            // "Clock____com.example.clock".
            String []arr=line.split("____");
            Toast.makeText(getApplicationContext(), arr[1], Toast.LENGTH_SHORT).show();
            //写入包名
            ((EditText) findViewById(R.id.txtPackName)).setText(arr[1]);
        }
    }

    /**
     * Holds the package name most recently read from the text field by a Save or start click;
     * being static, it is shared across instances of this activity.
     */
    static String text;

    class MyClickOld implements View.OnClickListener
    {
        public void onClick(View v)
        {
            text = ((EditText) findViewById(R.id.txtPackName)).getText().toString();
            Toast.makeText(MainActivity.this.getApplication(), "点击了:" + text, Toast.LENGTH_LONG).show();
            // StartOtherApp reads text, so the assignment above must come first.
            StartOtherApp();
        }

        /**
         * This uses the same launch intent path as the first launch in onCreate, with the same
         * "type" extra and new-task flag.
         */
        public void StartOtherApp()
        {
            //加载应用-获取PackageManager
            Intent intent = getPackageManager().getLaunchIntentForPackage(text);
            if (intent != null)
            {
                intent.putExtra("type", "110");
                //在新任务栈中开启
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

    }

    class MyClickNew implements View.OnClickListener
    {
        public void onClick(View v)
        {
            // StartOtherApp2 builds its component from text, so text must be set before the call.
            text = ((EditText) findViewById(R.id.txtPackName)).getText().toString();
            Toast.makeText(MainActivity.this.getApplication(), "点击了:" + text, Toast.LENGTH_LONG).show();
            StartOtherApp2();
        }

        public void StartOtherApp2()
        {
            //自动启动应用,自定义启动
            try
            {
                Intent intent = new Intent();
                // Same naming rule as in onCreate; a missing activity only leaves the toast shown.
                intent.setComponent(new ComponentName(text, text+".MainActivity"));
                startActivity(intent);
            }
            catch (Exception ex)
            {
            }
        }

    }
}
