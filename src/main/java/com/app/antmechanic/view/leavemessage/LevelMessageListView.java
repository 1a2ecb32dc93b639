/*
 * Reshapes each leave-message record from the server before the list shows it. The images array is
 * spread into fixed keys img1 to img3. user_info and user_type are then filled from operator_type,
 * or from the existing user_type label when operator_type is empty. The values written to
 * user_type are the codes leaveHeadImageView switches on: '2', a label, or the logged-in user's
 * avatar.
 */
package com.app.antmechanic.view.leavemessage;

import android.content.Context;
import android.util.AttributeSet;

import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

//留言
public class LevelMessageListView extends YNListView{
    public LevelMessageListView(Context context) {
        super(context);
    }

    public LevelMessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the opposite of the base class's answer for this hook; the other list views here do
     * the same alongside their own onHttpInfo.
     */
    @Override
    protected boolean isOnInterceptHttpInfo() {
        return !super.isOnInterceptHttpInfo();
    }

    @Override
    protected List<String> onHttpInfo(String http) {

        List<String> list = new ArrayList<>();
        JSON json = new JSON(http);

        // Each pass handles one record: the same JSON object is edited in place, and
        // json.toString() is added to the result once per record.
        while (json.next()){
            JSONArray array = json.getArray("images");//通过json对象获取他的数组对象
            for (int i=0;i<array.length();i++){
                try {
                    json.put("img"+(i+1),array.getString(i));//将得到的新的字符串放入
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Pads the missing slots, so a record with one image gets img2 and img3 as empty
            // strings. With three or more images this loop does nothing, and a fourth image was
            // already written as img4 above.
            for (int i=array.length();i<3;i++){
                json.put("img"+(i+1),"");
            }

            String operator_type = json.getString("operator_type");
            if (!StringUtil.isEmpty(operator_type)){
                int position = 0;
                // Operator codes are remapped before the second switch. For example, '2' gives
                // position 1 (the technician branch) and '0' gives 4 (the system label). '3' gives
                // 2, which falls to default like unknown codes (-1) and leaves the record
                // unchanged.
                switch (operator_type){
                    case "0":position = 4;break;
                    case "1":position = 0;break;
                    case "2":position = 1;break;
                    case "3":position = 2;break;
                    case "4":position = 3;break;
                    default:position = -1;break;
                }

                switch (position){
                    case 0:
                        //商家
                        json.put("user_info","商家");
                        json.put("user_type","2");
                        break ;
                    case 1:
                        //技工
                        json.put("user_type",UserInfo.getUserMode().getAvatar());
                        json.put("user_info",json.getString("operator_name"));
                        break ;
                    case 3: //系统
                    case 4: //系统
                        json.put("user_info","蚂蚁技工");
                        break ;
                    default:
                }
            }else {
                String user_type=json.getString("user_type");
                int position = -1;
                // Without operator_type, the existing label decides: a technician record is kept
                // as it is, a merchant record gets the merchant user_info, and anything else is
                // shown as customer service.
                switch (user_type){
                    case "技工":position = 1;break ;
                    case "商家":position = 0;break ;
                    default: position = 2;
                }
                switch (position){
                    case 0:
                        json.put("user_info","商家");
                        break ;
                    case 1:
                        break ;
                    default:
                        json.put("user_info","客服");
                }
            }

            list.add(json.toString());
        }
        return list;
    }
}
