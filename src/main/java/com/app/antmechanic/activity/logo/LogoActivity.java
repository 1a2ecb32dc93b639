/*
 * Splash screen that logs a "start" analytics event and initialises the socket controller at once,
 * then after two seconds opens the guide on first use, the login screen when no token is stored,
 * or the main screen, and closes itself. It also holds deal1, which reads an id list and record
 * files from the SD card on a new thread. deal1 writes the records as tab-separated lines to a.txt
 * and the unmatched ids to idss.txt, using deal for each file and the shared count.
 */
package com.app.antmechanic.activity.logo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.login.LoginActivity;
import com.app.antmechanic.socket.SocketController;
import com.app.antmechanic.util.data.UserInfo;
import com.umeng.analytics.MobclickAgent;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.file.FileUtil;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogoActivity extends YNCommonActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_logo);
        if (isStatusBar()) {
            SystemUtil.setTranslucentStatus(this, true);
        }
        MobclickAgent.onEvent(this, "start");
        // Uses the main looper so the routing and activity start run on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UserInfo.getFirstUse()) {
                    // The first-use flag is updated before the guide opens.
                    UserInfo.setFirstUse();
                    openNewActivity(GuideActivity.class);
                } else if (StringUtil.isEmpty(UserSharePreferences.getToken())) {
                    LoginActivity.open(LogoActivity.this);
                } else {
                    MainActivity.open(LogoActivity.this);
                }
                // Finishing the splash keeps it off the back stack whichever screen was opened.
                finish();
            }
        }, 2000);
        // Runs right away, not after the two-second delay.
        SocketController.getSocketController().init(this);
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, LogoActivity.class));
    }

    /**
     * Exports the records found on the SD card into a.txt and writes the ids
     * that were not found into idss.txt, eight per line.
     */
    private void deal1() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ids = FileUtil.readFile(new File(SystemUtil.getSDCardPath() + "/1/id.txt"));
                String[] arr = ids.split(",");
                // Copied into an ArrayList because the list from Arrays.asList cannot shrink, and
                // deal removes matched ids from it.
                List<String> strings = new ArrayList<>(Arrays.asList(arr));
                File file = new File(SystemUtil.getSDCardPath() + "/1/1");
                StringBuilder stringBuilder = new StringBuilder();
                File[] files = file.listFiles();
                for (File ff :
                        files) {
                    deal(ff,stringBuilder,strings);
                    // The builder is cumulative, so a.txt is rewritten after each file with every
                    // record so far.
                    FileUtil.saveFileToSD(SystemUtil.getSDCardPath() + "/1/", "a.txt", stringBuilder.toString());
                }
                SystemUtil.printlnInfo("结束" + count);
                stringBuilder = new StringBuilder();
                for (int i = 0; i < strings.size(); i++) {
                    stringBuilder.append(strings.get(i));
                    // A newline follows every eighth id and a comma follows the rest; ten ids give
                    // "1,…,8\n9,10," with a trailing comma.
                    if ((i+1)%8==0){
                        stringBuilder.append("\n");
                    }else {
                        stringBuilder.append(",");
                    }
                }
                FileUtil.saveFileToSD(SystemUtil.getSDCardPath() + "/1/", "idss.txt", stringBuilder.toString());
                SystemUtil.printlnInfo(""+strings.size());
            }
        }).start();
    }


    /**
     * Total records over all files, printed when deal1 ends; deal adds to it from the worker
     * thread.
     */
    private int count = 0;

    private void deal(File file, StringBuilder stringBuilder, List<String> strings){
        SystemUtil.printlnInfo("开始%s",file.getPath());
        String data = FileUtil.readFile(file);
        // Strips the "@@@@@" markers so the rest parses as JSON.
        data = data.replace("@@@@@", "");
        JSON json1 = new JSON(data);
        while (json1.next()) {
            // Removes the first matching uid by value, so ids left at the end had no record.
            strings.remove(json1.getString("uid"));
            stringBuilder.append(StringUtil.decStrToStrNopad(json1.getString("name")));
            stringBuilder.append("	");
            stringBuilder.append(StringUtil.decStrToStrNopad(json1.getString("number")));
            stringBuilder.append("	");
            stringBuilder.append(json1.getString("balance"));
            stringBuilder.append("	");
            stringBuilder.append(json1.getString("head"));
            stringBuilder.append("	");
            stringBuilder.append(json1.getString("profession"));
            stringBuilder.append("	");
            stringBuilder.append(json1.getString("unprofession"));
            stringBuilder.append("	");
            stringBuilder.append(json1.getString("w_level_identification"));
            stringBuilder.append("	");
            stringBuilder.append(json1.getString("signtext"));
            stringBuilder.append("	");
            // Maps isroomsrv "1" to 是 and any other value to 否.
            stringBuilder.append("1".equals(json1.getString("isroomsrv")) ? "是" : "否");
            stringBuilder.append("	");
            JSON json2 = new JSON(json1.getString("pricedata"));
            StringBuilder stringBuilder1 = new StringBuilder();
            // Each price entry becomes "name(WorkItem,Pric/WorkUnits)," so the column ends with a
            // comma.
            while (json2.next()) {
                stringBuilder1.append(json2.getString("name"));
                stringBuilder1.append("(");
                stringBuilder1.append(json2.getStrings("item.WorkItem"));
                stringBuilder1.append(",");
                stringBuilder1.append(json2.getStrings("item.Pric"));
                stringBuilder1.append("/");
                stringBuilder1.append(json2.getStrings("item.WorkUnits"));
                stringBuilder1.append(")");
                stringBuilder1.append(",");
            }
            stringBuilder.append(stringBuilder1.toString());
            stringBuilder.append("\n");
        }
        // Added after the loop, using the number of entries in the parsed file.
        count += json1.size();

    }
}
