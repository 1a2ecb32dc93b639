/*
 * Turns a two-level question tree from the server into flat list rows and styles each row by its
 * stored background. getHttpList emits a header row for each top-level question and one row for
 * each second-level question. createItem builds each row, including a nested extra JSON for later
 * use. setViewData reads the background back from the row to choose between enabled child rows and
 * disabled headers.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;

import java.util.ArrayList;
import java.util.List;

public class SeeQuestionListView extends YNListView {
    public SeeQuestionListView(Context context) {
        super(context);
    }

    public SeeQuestionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewData(View view, int position, String value) {
        super.setViewData(view, position, value);

        Model model = (Model) view.getTag();
        TextView name = (TextView) model.getView(view, R.id.name);
        JSON json = json(value);

        // The row stores a drawable resource id as a string, set in getHttpList; both
        // setBackgroundResource and the branch below depend on it.
        final int background = json.getInt("background");
        view.setBackgroundResource(background);


        // Only child rows use the white clickable background; headers get smaller grey text and a
        // disabled parent.
        if (background == R.drawable.yn_bg_white_click) {
            name.setTextSize(16.0f);
            name.setTextColor(0xFF333333);
            ((View) name.getParent()).setEnabled(true);
        } else {
            name.setTextSize(14.0f);
            name.setTextColor(0xFF999999);
            ((View) name.getParent()).setEnabled(false);
        }

    }

    @Override
    protected boolean isOnInterceptHttpInfo() {
        return !super.isOnInterceptHttpInfo();
    }

    @Override
    protected List<String> onHttpInfo(String info) {
        return getHttpList(info, false);
    }


    /**
     * With getChild true, header rows are skipped and only second-level questions are returned.
     * One parent with two children yields three rows, or two with getChild true. Child rows carry
     * the parent's name as title, two spaces as right, and the parent's order_question_id as
     * mainId.
     */
    public static List getHttpList(String info, boolean getChild) {
        JSON json = new JSON(info);
        List<String> list = new ArrayList<>();
        while (json.next()) {
            JSON childJson = new JSON(json.getString("second_order_question"));
            String name = json.getString("question_name");
            if (!getChild) {
                String value = createItem(json, "", "", R.drawable.yn_bg_color, "");
                list.add(value);
            }
            while (childJson.next()) {
                String value = createItem(childJson, name, "  ", R.drawable.yn_bg_white_click, json.getString("order_question_id"));
                list.add(value);
            }
        }
        return list;
    }



    private static String createItem(JSON json, String name, String right, int background, String mainId) {
        String sname = json.getString("question_name");
        String id = json.getString("order_question_id");
        String alter = "";
        String isTime = "";
        String type = json.getString("question_module");
        // Certain question ids get a notice text and an isTime of 2, two ids get only the 2, and
        // id 4 gets 1; every other id leaves both empty.
        switch (id) {
            case "15":
            case "9":
            case "73":
            case "74":
            case "75":
            case "76":
            case "77":
                alter = "将在7天后恢复正常服务状态";
                isTime = "2";
                break;
            case "11":
            case "13":
                isTime = "2";
                break;
            case "4":
                isTime = "1";
                break;
        }
        // background is stored as text, and extra holds a second JSON string rather than a nested
        // object.
        return new JSON(new String[]{"name", "right", "background", "type", "extra"}, new String[]{sname, right, background + "", type, createExtra(name, sname, alter, isTime, mainId, id)}).toString();
    }

    private static String createExtra(String name, String sname, String alter, String isTime, String mainId, String id) {
        return new JSON(new String[]{"title", "name", "alter", "isTime", "mainId", "detailId"}, new String[]{name, sname, alter, isTime, mainId, id}).toString();
    }

}
