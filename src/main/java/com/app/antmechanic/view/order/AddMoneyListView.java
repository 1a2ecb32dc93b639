/*
 * Shows a list of payment records and adds a status label to each under yn_pay_status. The label
 * is built from the record's collection flag, payer type, payment status and pay type. onHttpInfo
 * walks the response array and returns the updated records as JSON strings for the base list.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;

import java.util.ArrayList;
import java.util.List;

public class AddMoneyListView extends YNListView {

    public AddMoneyListView(Context context) {
        super(context);
    }

    public AddMoneyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isOnInterceptHttpInfo() {
        return !super.isOnInterceptHttpInfo();
    }

    @Override
    protected List<String> onHttpInfo(String string) {
        JSON json = new JSON(string);
        List<String> list = new ArrayList<>();
        while (json.next()) {
            String statusName = "";
            // Collected records get the status name plus 代收款; once paid (status 2), the label also
            // names cash when pay_type is 3 and QR code otherwise.
            if (json.getInt("is_collect_money") == 1) {//代收款
                statusName = json.getString("dividend_status_name") + "(代收款)";
                if (json.getInt("dividend_status") == 2) {//已经收款
                    statusName = String.format("%s收款-%s(代收款)", "3".equals(json.getString("pay_type")) ? "现金" : "二维码", json.getString("dividend_status_name"));
                }
            } else {
                boolean isMych = json.getInt("dividend_status") == 1;
                // Records of user type 1 show payer name and status; others show cash or QR
                // collection when paid, else the plain status name.
                if (json.getInt("user_type") == 1) {
                    statusName = String.format("%s付款-%s", json.getString("user_type_name"), json.getString("dividend_status_name"));
                } else {
                    if (json.getInt("dividend_status") == 2) {
                        if (json.getInt("user_type") == 1) {
                            statusName = String.format("%s付款-%s", json.getString("user_type_name"), json.getString("dividend_status_name"));
                        } else {
                            statusName = String.format("%s收款-%s", "3".equals(json.getString("pay_type")) ? "现金" : "二维码", json.getString("dividend_status_name"));
                        }
                    } else {
                        statusName = json.getString("dividend_status_name");
                    }
                }
            }
            json.put("yn_pay_status", statusName);
            list.add(json.toString());
        }
        return list;
    }
}
