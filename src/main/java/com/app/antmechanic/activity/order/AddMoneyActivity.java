/*
 * Lets the user pick surcharge projects for an order, fill in each one, and submit them with a
 * running total. Picked projects come back through onActivityResult as JSON strings. Each becomes
 * an AddMoneyController whose view is added to the detail layout and which is kept in
 * mAddMoneyController. The total is summed in doBackground, kept in mTotalMoney and shown by
 * handlerMessage. On submit, the button listener's getHttpValue reads what its checkParams stored,
 * so it depends on checkParams having run first.
 */
package com.app.antmechanic.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.PictureActivity;
import com.app.antmechanic.controller.AddMoneyController;
import com.app.antmechanic.model.AddMoneyTitleItem;
import com.app.antmechanic.util.data.NumberUtil;
import com.google.gson.Gson;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.data.MyGson;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Layout(layoutId = R.layout.activity_add_money)
@TopBar(titleResourceId = R.string.ant_apply_add_money)
@Deprecated
public class AddMoneyActivity extends PictureActivity implements AddMoneyController.OnSelectListener, TimeUtil.OnTimeEditTextListener {

    /**
     * A copy-on-write list lets the sum iterate a snapshot while controllers are added or removed,
     * with no ConcurrentModificationException.
     */
    private List<AddMoneyController> mAddMoneyController = new CopyOnWriteArrayList<>(); // 合计在线程里遍历

    private LinearLayout mDetailLinearLayout;

    /**
     * Controller that last reported a selection through onSelect; selectImagePath sends picked
     * images to it.
     */
    private AddMoneyController mSelectAddMoneyController;
    /**
     * Plain decimal string of the last computed total, written by doBackground and read on submit;
     * it reflects only the most recent recalculation.
     */
    private String mTotalMoney;

    private TextView mChooseTextView;

    private YNLinearLayout mAddLinearLayout;

    private YNTextView mButtonView;

    private YNTextView mMoneyTextView;

    @Override
    protected void initView() {
        super.initView();

        mDetailLinearLayout = (LinearLayout) findView(R.id.detail);
        mButtonView = (YNTextView) findView(R.id.ok);
        mMoneyTextView = (YNTextView) findView(R.id.money);
        mAddLinearLayout = (YNLinearLayout) findView(R.id.add);
        mChooseTextView = (TextView) findView(R.id.choose);
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        mAddLinearLayout.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean checkParams() {

                // With more than 20 projects this shows an error and returns the negation of the
                // base check rather than the base result.
                if (mAddMoneyController.size() > 20) {
                    ToastUtil.showFailMessage("输入加价格项目不可以超过20个");
                    return !super.checkParams();
                }

                return super.checkParams();
            }

            @Override
            public String[] getHttpValue() {
                // Builds a comma list with a trailing comma: projects 3 and 7 give "3,7,", and no
                // controllers give an empty string.
                StringBuilder stringBuilder = new StringBuilder();

                for (AddMoneyController addMoneyController : mAddMoneyController) {
                    stringBuilder.append(addMoneyController.getProjectId());
                    stringBuilder.append(",");
                }

                return new String[]{
                        stringBuilder.toString()
                };
            }
        });

        mButtonView.setOnBackListener(new OnYNBackListener() {
            // Filled by checkParams and read by getHttpValue, so it holds data only after a check
            // has run.
            AddMoneyController.InputData inputData;

            @Override
            public boolean checkParams() {
                if (mAddMoneyController.size() == 0) {
                    ToastUtil.showFailMessage("请选择加价内容");
                    return !super.checkParams();
                }

                // A fresh InputData on each check, so a second submit does not duplicate the items
                // of the previous try.
                inputData = new AddMoneyController.InputData();
                inputData.order_id = getKeyId();

                for (AddMoneyController addMoneyController : mAddMoneyController) {
                    // Stops at the first controller whose own check fails, leaving inputData only
                    // partly filled.
                    if (!addMoneyController.check())
                        return !super.checkParams();
                    inputData.data.addAll(addMoneyController.getAddMoneyDetailInputModel());
                    inputData.data2.add(addMoneyController.getInputItem());
                }
                return super.checkParams();
            }

            @Override
            public String[] getHttpValue() {
                Gson gson = new Gson();
                // Sends the order id, the total in cents rounded (a total of "12.5" gives 1250),
                // then data2 and data as JSON arrays.
                return new String[]{
                        inputData.order_id,
                        String.valueOf(Math.round(StringUtil.parseDouble(mTotalMoney) * 100)),
                        gson.toJson(inputData.data2),
                        gson.toJson(inputData.data)
                };
            }

            @Override
            public void onHttpSuccess(View view, int id, Object object) {
                super.onHttpSuccess(view, id, object);
                Intent intent = getIntent();
                // Adds the submitted total to the server response under "amount" and returns it as
                // the "order_increase" extra with result code 35; getIntent() is the same object
                // that just received the extra.
                JSON jsonObject = new JSON(object.toString());
                jsonObject.put("amount", String.valueOf(mTotalMoney));
                intent.putExtra("order_increase", jsonObject.toString());
                AddMoneyActivity.this.setResult(35, getIntent());
                AddMoneyActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 1011 that carry data are handled; "ids" holds one JSON-encoded
        // AddMoneyTitleItem per chosen project.
        if (data != null && requestCode == 1011) {
            String[] strings = data.getStringArrayExtra("ids");

            // A mutable copy, because matched items are removed from it so that only new projects
            // remain after the loop.
            List<String> addMoneyTitleItems = new ArrayList<>(Arrays.asList(strings));

            boolean isChange = false;

            // A controller is kept only if its project id is among the returned items: controllers
            // A and B with returned A and C keep A, drop B and later add C.
            for (int i = 0; i < mAddMoneyController.size(); i++) {
                AddMoneyController addMoneyController = mAddMoneyController.get(i);

                boolean check = false;

                for (Iterator<String> iterator = addMoneyTitleItems.iterator(); iterator.hasNext(); ) {
                    String item = iterator.next();
                    AddMoneyTitleItem addMoneyTitleItem = new MyGson().fromJson(item, AddMoneyTitleItem.class);
                    if (addMoneyTitleItem.fareProjectId.equals(addMoneyController.getProjectId())) {
                        // Removing through the list instead of the iterator is followed at once by
                        // break, so the iterator is not used after the change.
                        addMoneyTitleItems.remove(item);
                        check = true;
                        break;
                    }
                }

                if (!check) {
                    isChange = true;
                    removeChildView(addMoneyController);
                    // removeChildView shifts later controllers down one index, so the index steps
                    // back to visit the one that moved into this slot.
                    i--;
                }
            }

            // Items left unmatched are new and each gets a controller, a full-width view and a
            // place in the list.
            for (String item : addMoneyTitleItems) {
                AddMoneyTitleItem addMoneyTitleItem = new MyGson().fromJson(item, AddMoneyTitleItem.class);
                AddMoneyController addMoneyController = new AddMoneyController(this, addMoneyTitleItem, this);
                addMoneyController.setOnSelectListener(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                mDetailLinearLayout.addView(addMoneyController.getView(), layoutParams);
                mAddMoneyController.add(addMoneyController);
            }

            // The total is recalculated here only when a controller was removed; newly added ones
            // do not start it.
            if (isChange)
                startThreadRun();
            setChooseNum();
        }
    }

    public void setChooseNum() {
        if (mAddMoneyController.size() != 0) {

            mChooseTextView.setText(String.format("已选择%s个项目", mAddMoneyController.size()));
        } else {
            mChooseTextView.setText("请选择");
        }
    }

    // 参数修改了走线程
    @Override
    public void onTimeTextView(String text) {
        startThreadRun();
    }

    @Override
    protected boolean isSingleThread() {
        return super.isSingleThread(); // 依次合计，最后改的在最后算
    }

    @Override
    protected Object doBackground(Object... params) {

        double totalMoney = 0;

        for (AddMoneyController addMoneyController : mAddMoneyController) {
            totalMoney = NumberUtil.add(totalMoney, addMoneyController.getMoney().doubleValue());
        }

        // The raw sum is kept for submitting, while the formatted string returned here is what
        // handlerMessage displays.
        mTotalMoney = String.valueOf(totalMoney);
        return DataUtil.getMoneyString(totalMoney);
    }

    @Override
    protected void handlerMessage(Object object) {
        super.handlerMessage(object);
        mMoneyTextView.setText(object.toString());
    }

    /**
     * Removes the view and controller and updates the count but leaves the total alone;
     * removeChildViewDealMoney also recalculates.
     */
    public void removeChildView(AddMoneyController addMoneyController) {
        mDetailLinearLayout.removeView(addMoneyController.getView());
        mAddMoneyController.remove(addMoneyController);

        setChooseNum();
    }

    public void removeChildViewDealMoney(AddMoneyController addMoneyController) {
        removeChildView(addMoneyController);
        startThreadRun();
    }

    @Override
    protected void selectImagePath(String path) {
        mSelectAddMoneyController.selectFile(path);
    }

    @Override
    public void onSelect(AddMoneyController addMoneyController) {
        mSelectAddMoneyController = addMoneyController;
    }

    public static void open(YNCommonActivity context, String id) {
        open(context, id, 8);
    }

    public static void open(YNCommonActivity context, String id, int requestCode) {
        context.openNewActivityForResult(AddMoneyActivity.class, requestCode, "KEY_ID", id);
    }
}
