/*
 * Builds and drives one extra-charge entry row for an AddMoneyActivity. The row has an amount
 * field, a description that is either picked from a reason list or typed freely, up to three proof
 * photos and, when the project has sub-items, a row of buttons that open a picker for detail rows.
 * Detail rows are AddMoneyDetailController instances kept by fare project id; they adjust the
 * amount through onChange, and per-parent counters decide which buttons look selected. check()
 * reports whether the row is complete, while getInputItem() and getAddMoneyDetailInputModel() read
 * the same fields without validating them.
 */
package com.app.antmechanic.controller;

import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.order.AddMoneyActivity;
import com.app.antmechanic.activity.order.EmptyRunApplyMoneyActivity;
import com.app.antmechanic.floatwindow.order.ChooseAddMoneyTypeFloatWindow;
import com.app.antmechanic.floatwindow.order.DetailAddMoneyFloatWindow;
import com.app.antmechanic.model.AddMoneyDetailInputModel;
import com.app.antmechanic.model.AddMoneyTitleItem;
import com.app.antmechanic.util.data.NumberUtil;
import com.app.antmechanic.view.UploadImageView;
import com.app.antmechanic.view.order.AddDetailListView;
import com.yn.framework.data.JSON;
import com.yn.framework.data.MyGson;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;
import com.yn.framework.view.YNTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddMoneyController implements View.OnClickListener, AddMoneyDetailController.OnChangeNumListener,
        AddDetailListView.OnSelectListener {
    private View mView;
    private AddMoneyActivity mActivity;
    private ChoosePhotoController mChoosePhotoController;
    private EditText mMoneyEditText;
    /**
     * Detail rows currently shown, keyed by their fare project id; an id already present blocks a
     * second row unless the item carries an isDelete value.
     */
    private HashMap<String, AddMoneyDetailController> mAddMoneyDetailController = new HashMap<>();
    /**
     * Sub-item buttons keyed by the sub-item's fare project id; detail rows look up their parent
     * button here by parent id.
     */
    private Map<String, View> mMapAllSelectItem = new HashMap<>();
    private AddMoneyTitleItem mAddMoneyTitleItem;
    private DetailAddMoneyFloatWindow mMoneyFloatWindow;
    private LayoutInflater mInflater;
    private OnSelectListener mOnSelectListener;
    /**
     * Number of detail rows open under each parent id; when it drops to 0, the parent button is
     * deselected.
     */
    private Map<String, Integer> mMapSelectNumMap = new HashMap<>();
    private View mNameInputLayout;
    private ViewGroup mDetailLayout;
    /**
     * First sub-item button, or null when the project has no sub-items; check() only clicks it in
     * the case where sub-items exist.
     */
    private View mFirstDetailButton;

    public View getView() {
        return mView;
    }

    public AddMoneyController(AddMoneyActivity activity, AddMoneyTitleItem data, TimeUtil.OnTimeEditTextListener listener) {
        mInflater = LayoutInflater.from(activity);
        View view = mInflater.inflate(R.layout.item_add_money, null);
        View add = view.findViewById(R.id.add);
        TextView title1TextView = (TextView) view.findViewById(R.id.title1);
        YNTextView yntv = (YNTextView) view.findViewById(R.id.title2);
        mNameInputLayout = view.findViewById(R.id.nameInputLayout);
        mDetailLayout = ((ViewGroup) view.findViewById(R.id.detailLayout));
        // Only the project whose name equals this literal gets the free-text charge-name field,
        // which check() and getAddMoneyDetailInputModel() then read.
        if ("其它费用".equals(data.getProjectName())) {
            mNameInputLayout.setVisibility(View.VISIBLE);
        }
        mView = view;
        this.mActivity = activity;
        int[] imageIds = new int[]{R.id.img0, R.id.img1, R.id.img2};
        List<UploadImageView> uploadImageViews = new ArrayList<>();
        for (int imageId : imageIds) {
            uploadImageViews.add((UploadImageView) mView.findViewById(imageId));
        }
        // The three fixed image slots img0 to img2 go to the photo controller along with the
        // activity's SIZE constant, passed for both size arguments.
        mChoosePhotoController = new ChoosePhotoController(mActivity, (LinearLayout) mView.findViewById(R.id.images), add, uploadImageViews, EmptyRunApplyMoneyActivity.SIZE, EmptyRunApplyMoneyActivity.SIZE);
        add.setOnClickListener(this);
        yntv.setText("", "凭证照片", "(" + data.photoDesc + ")");
        View delete = mView.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The activity owns the list of rows, so deleting hands this controller back to it
                // rather than removing the view here.
                mActivity.removeChildViewDealMoney(AddMoneyController.this);
            }
        });
        mMoneyEditText = (EditText) mView.findViewById(R.id.money);
        mDetailEditText = (EditText) mView.findViewById(R.id.moneyDetail);
        final TimeUtil timeUtil = new TimeUtil();
        // Until the reason picker chooses the other option, the description comes from the main
        // detail field.
        mSelectDetailEditText = mDetailEditText;
        mMoneyEditText.addTextChangedListener(new YNTextWatcher() {

            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Every edit of the amount goes to one shared TimeUtil with a 500 ms value and the
                // caller's listener, so the activity hears about amount changes through that
                // listener.
                timeUtil.checkTime(mMoneyEditText, 500L, listener);
            }
        });
        // Must be set before createChooseItemButton runs, since that method reads the title item
        // and the money field.
        mAddMoneyTitleItem = data;
        mFirstDetailButton = createChooseItemButton(view, new View.OnClickListener() {

            public void onClick(View v) {
                showFloatChoose(v);
            }
        }, mMapAllSelectItem);
        if (!StringUtil.isEmpty(data.getNext())) {
            // With sub-items the amount is not typed here; detail rows fill it through onChange,
            // so the field is hidden and the title drops the currency suffix.
            mMoneyEditText.setVisibility(View.INVISIBLE);
            title1TextView.setText(data.projectName);
        } else {
            title1TextView.setText(data.projectName + "：¥");
        }

        View.OnClickListener chooseAddListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAddChooseMoneyFloatWindow();
            }
        };
        mOtherDetailEditText = (EditText) mView.findViewById(R.id.otherMoneyDetail);
        mAddOtherMoneyChooseLayout = mView.findViewById(R.id.addOtherMoneyChoose);

        if (!StringUtil.isEmpty(data.getReasonArray())) {
            // When a reason list exists, the detail field cannot be typed into and a tap opens the
            // picker instead; without one the arrow view is hidden and the field is typed freely.
            mDetailEditText.setFocusable(false);
            mDetailEditText.setOnClickListener(chooseAddListener);
        } else {
            mView.findViewById(R.id.right).setVisibility(View.GONE);
        }
    }

    private EditText mOtherDetailEditText;
    private EditText mSelectDetailEditText;
    private EditText mDetailEditText;
    private ChooseAddMoneyTypeFloatWindow mChooseAddMoneyTypeFloatWindow;
    private View mAddOtherMoneyChooseLayout;

    /**
     * Creates the picker once and reuses it, then shows it with the project's reason array each
     * time.
     */
    private void showAddChooseMoneyFloatWindow() {
        if (mChooseAddMoneyTypeFloatWindow == null) {
            mChooseAddMoneyTypeFloatWindow = new ChooseAddMoneyTypeFloatWindow(mActivity);
            mChooseAddMoneyTypeFloatWindow.setOnYNBackListener(new OnYNBackListener() {

                @Override
                public boolean onItemClick(View v, int which, Object data) {
                    String text = new JSON(data.toString()).getString("text");
                    // Spaces are stripped before comparing, so a label with spaces between its
                    // characters still selects the free-text path: the other-detail field becomes
                    // the description source, and its layout and keyboard are shown.
                    if ("其他".equals(text.replaceAll(" ", "").trim())) {
                        mSelectDetailEditText = mOtherDetailEditText;
                        mAddOtherMoneyChooseLayout.setVisibility(View.VISIBLE);
                        SystemUtil.showInputMethodManagerNow(mOtherDetailEditText, null);
                    } else {
                        mSelectDetailEditText = mDetailEditText;
                        mAddOtherMoneyChooseLayout.setVisibility(View.GONE);
                        SystemUtil.closeInputMethodManager(mOtherDetailEditText);
                    }
                    // The picked label goes into the main detail field in both branches, even when
                    // the description itself will come from the other field.
                    mDetailEditText.setText(text);
                    return !super.onItemClick(v, which, data);
                }
            });
        }
        mChooseAddMoneyTypeFloatWindow.show(mAddMoneyTitleItem.getReasonArray());
    }

    /**
     * Runs checks in a fixed order and stops at the first failure, showing a message and moving
     * the user to the field at fault. Returns true only when sub-items (if any) have detail rows,
     * the amount is non-empty and non-zero, a description is present, free-text descriptions and
     * charge names are at most 50 characters, and at least one photo is chosen.
     */
    public boolean check() {

        if (!StringUtil.isEmpty(mAddMoneyTitleItem.getNext()) && mAddMoneyDetailController.size() == 0) {
            ToastUtil.showNormalMessage(String.format("请添加%s明细", mAddMoneyTitleItem.getProjectName()));
            mFirstDetailButton.performClick();
            return false;
        }

        if (mMoneyEditText.getText().toString().trim().length() == 0) {
            ToastUtil.showFailMessage("请输入价格");
            SystemUtil.showInputMethodManagerNow(mMoneyEditText, null);
            return false;
        }
        // An amount that StringUtil.parseInt reads as 0 is rejected here, after the empty case
        // above.
        if (StringUtil.parseInt(mMoneyEditText.getText().toString()) == 0) {
            ToastUtil.showFailMessage("输入的金额必须大于0");
            mMoneyEditText.selectAll();
            SystemUtil.showInputMethodManagerNow(mMoneyEditText, null);
            return false;
        }
        if (mSelectDetailEditText.getText().toString().trim().length() == 0) {
            // An empty description in the main field reopens the reason picker; in the free-text
            // field it shows a prompt and the keyboard instead.
            if (mSelectDetailEditText == mDetailEditText) {
                showAddChooseMoneyFloatWindow();
            } else {
                ToastUtil.showFailMessage("请详细描述你的问题");
                SystemUtil.showInputMethodManagerNow(mSelectDetailEditText, null);
            }
            return false;
        }
        // The 50-character limit applies only to the free-text field; labels picked from the list
        // are not measured.
        if (mSelectDetailEditText.getText().length() > 50 && mSelectDetailEditText == mOtherDetailEditText) {
            ToastUtil.showFailMessage("加价说明字数不可以超过50个");
            SystemUtil.showInputMethodManagerNow(mSelectDetailEditText, null);
            mSelectDetailEditText.setSelection(mSelectDetailEditText.getText().length());
            return false;
        }
        if (mNameInputLayout.getVisibility() == View.VISIBLE) {
            EditText moneyName = (EditText) mNameInputLayout.findViewById(R.id.moneyName);
            String chargeName = moneyName.getText().toString();
            if (StringUtil.isEmpty(chargeName)) {
                ToastUtil.showNormalMessage("请输入费用名称");
                SystemUtil.showInputMethodManagerNow(moneyName, null);
                return false;
            } else if (chargeName.length() > 50) {
                ToastUtil.showFailMessage("费用名称字数不可以超过50个");
                SystemUtil.showInputMethodManagerNow(moneyName, null);
                moneyName.setSelection(chargeName.length());
                return false;
            }
        }
        List<String> list = mChoosePhotoController.getImages();
        // A null photo list fails the check without a message here.
        if (list == null) {
            return false;
        }
        if (list.size() == 0) {
            ToastUtil.showFailMessage("请选择图片凭证");
            // Opens the photo chooser as if the add button was tapped, which also notifies the
            // select listener.
            onClick(mView);
            return false;
        }
        return true;
    }

    public Double getMoney() {
        return StringUtil.parseDouble(mMoneyEditText.getText().toString());
    }

    public String getProjectId() {
        return mAddMoneyTitleItem.getFareProjectId();
    }

    /**
     * The description comes from whichever field is currently selected, and the amount is the raw
     * trimmed text, not converted to cents.
     */
    public Item getInputItem() {
        Item item = new Item();
        item.amount = mMoneyEditText.getText().toString().trim();
        item.desc = mSelectDetailEditText.getText().toString().trim();
        item.imgs = mChoosePhotoController.getImages();
        item.is_into = mAddMoneyTitleItem.getIsInto();
        item.project_id_first = mAddMoneyTitleItem.getFareProjectId();
        return item;
    }

    /**
     * Adds one button per sub-item to the horizontal group. Each button's name view carries the
     * sub-item as JSON in its tag, and the button is registered by fare project id. Returns the
     * group's first child, or null after hiding the scroll area when there are no sub-items.
     */
    public View createChooseItemButton(View view, View.OnClickListener listener, Map<String, View> mapAllSelectItem) {
        ViewGroup buttonGroup = (ViewGroup) view.findViewById(R.id.horizontalScrollViewLinear);

        View ret = null;

        if (mAddMoneyTitleItem.getNext() != null && !StringUtil.isEmpty(mAddMoneyTitleItem.getNext())) {
            MyGson gson = new MyGson();
            for (AddMoneyTitleItem item : mAddMoneyTitleItem.getNext()) {

                View child = mInflater.inflate(R.layout.view_item_add_money_button, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView name = (TextView) child.findViewById(R.id.name);
                name.setText(item.getProjectName());
                name.setTag(gson.toJSON(item));

                mapAllSelectItem.put(item.getFareProjectId(), child);
                params.leftMargin = SystemUtil.dipTOpx(4.0F);
                buttonGroup.addView(child, params);
                child.setOnClickListener(listener);

            }
            // With sub-items the amount is shown read-only in a fixed colour, because detail rows
            // drive it.
            mMoneyEditText.setTextColor(0xFF343C49);
            mMoneyEditText.setEnabled(false);
            ret = buttonGroup.getChildAt(0);
        } else {
            view.findViewById(R.id.horizontalScrollViewValue).setVisibility(View.GONE);
        }

        return ret;
    }

    /**
     * The float window is created once, bound to this controller, and shown anchored to the
     * activity's bar view and the tapped button; the select listener is set again on every show.
     */
    private void showFloatChoose(View v) {
        if (mMoneyFloatWindow == null) {
            mMoneyFloatWindow = new DetailAddMoneyFloatWindow(mActivity);
            mMoneyFloatWindow.setAddMoneyController(this);
        }
        mMoneyFloatWindow.show(mActivity.getBarView(), v);
        mMoneyFloatWindow.setOnSelectListener(this);
    }

    /**
     * Opens a detail row for a picked sub-item. Only the first row keeps its choose view; later
     * rows hide it. The parent button must be in mMapAllSelectItem, since it is marked selected
     * without a null check. For example, two rows under parent P leave P's count at 2.
     */
    public void createDetailItemView(AddMoneyTitleItem data) {
        // A second pick of an id already shown is ignored unless the item carries an isDelete
        // value.
        if (StringUtil.isEmpty(data.getIsDelete()) && mAddMoneyDetailController.get(data.getFareProjectId()) != null) {
            return;
        }
        AddMoneyDetailController controller = new AddMoneyDetailController(mActivity, mInflater, data, this, this);
        controller.setParentItem(mAddMoneyTitleItem);
        if (mDetailLayout.getChildCount() != 0) {
            controller.hiddenChooseView();
        }
        mDetailLayout.setVisibility(View.VISIBLE);
        mDetailLayout.addView(controller.getView());
        mMapAllSelectItem.get(data.getParentId()).setSelected(true);
        mAddMoneyDetailController.put(data.getFareProjectId(), controller);

        Integer selectNum = mMapSelectNumMap.get(data.getParentId());
        Integer newNum = selectNum == null ? 1 : (selectNum + 1);
        if (!StringUtil.isEmpty(data.getIsDelete())) {
            controller.closeDelete();
        }
        mMapSelectNumMap.put(data.getParentId(), newNum);
    }


    /**
     * Request body for the whole charge entry: total_amount starts as "0", data2 holds the per-row
     * items from getInputItem, and data holds the detail models.
     */
    public static class InputData {
        public String total_amount = "0";
        public String order_id;
        public List<Item> data2 = new ArrayList<>();
        public List<AddMoneyDetailInputModel> data = new ArrayList<>();
    }

    /**
     * Fields are package-private and only filled by getInputItem.
     */
    public static class Item {
        String desc;
        List<String> imgs;
        String amount;
        String is_into;
        String project_id_first;
    }

    /**
     * With detail rows, returns one model per row, in HashMap iteration order rather than display
     * order. Without them, returns one model built from the project item with quantity "1", the
     * charge name when its field is visible, and the typed amount. For example, "25" becomes
     * "2500".
     */
    public List<AddMoneyDetailInputModel> getAddMoneyDetailInputModel() {
        List<AddMoneyDetailInputModel> data = new ArrayList<>();
        if (mAddMoneyDetailController.size() != 0) {
            for (AddMoneyDetailController item : mAddMoneyDetailController.values()) {
                data.add(item.getInputModel());
            }
        } else {
            AddMoneyDetailInputModel inputModel = new AddMoneyDetailInputModel();
            inputModel.setProjectIdFirst(mAddMoneyTitleItem.getFareProjectId());
            inputModel.setIsStandard(mAddMoneyTitleItem.getIsStandard());
            inputModel.setIsApp(mAddMoneyTitleItem.getIsApp());
            inputModel.setIsInto(mAddMoneyTitleItem.getIsInto());
            inputModel.setProjectName(mAddMoneyTitleItem.getProjectName());
            inputModel.setNum("1");
            if (mNameInputLayout.getVisibility() == View.VISIBLE) {
                inputModel.setAmountName(((EditText) mNameInputLayout.findViewById(R.id.moneyName)).getText().toString());
            }
            // amount is sent in cents
            inputModel.setAmount(String.valueOf(100 * StringUtil.parseInt(mMoneyEditText.getText().toString().trim())));

            data.add(inputModel);
        }
        return data;
    }

    /**
     * Shared by the add-photo button and check(): opens the photo chooser, then tells the optional
     * listener which controller started it; selectFile later passes the chosen file on to the
     * photo controller.
     */
    @Override
    public void onClick(View v) {
        mChoosePhotoController.showChoosePhoto();
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelect(this);
        }
    }

    public void selectFile(String file) {
        mChoosePhotoController.selectFile(file);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(AddMoneyController controller);
    }

    /**
     * Detail rows report a signed change, which NumberUtil.add applies to the current amount
     * before the result is written back as text.
     */
    @Override
    public void onChange(double changeNum) {
        String textEnd = String.valueOf(NumberUtil.add(StringUtil.parseDouble(mMoneyEditText.getText().toString()), changeNum));
        mMoneyEditText.setText(textEnd);
    }

    @Override
    public void add(String value) {
        // Detail pickers send the sub-item as JSON, which is turned back into an AddMoneyTitleItem
        // to open its row.
        createDetailItemView(new MyGson().fromJson(value, AddMoneyTitleItem.class));
    }

    @Override
    public void remove(String value) {

    }

    /**
     * The float window is created only by showFloatChoose, so this must not run before a sub-item
     * button has been tapped.
     */
    public void removeDetailAndListHashMap(AddMoneyTitleItem addMoneyTitleItem) {
        mMoneyFloatWindow.removeListHashMap(addMoneyTitleItem);
        removeDetail(addMoneyTitleItem);
    }

    public void removeDetailAndMoney(AddMoneyTitleItem addMoneyTitleItem) {
        AddMoneyDetailController controller = mAddMoneyDetailController.get(addMoneyTitleItem.getFareProjectId());
        if (controller == null) {
            return;
        }
        // The row's quantities are cleared before the row is removed, and nothing happens when no
        // row exists for that id.
        controller.removeAllNum();
        removeDetail(addMoneyTitleItem);
    }

    public void removeDetail(AddMoneyTitleItem addMoneyTitleItem) {
        //删除三级界面
        AddMoneyDetailController controller = mAddMoneyDetailController.remove(addMoneyTitleItem.getFareProjectId());
        if (controller != null) {
            mDetailLayout.removeView(controller.getView());
        }
        if (mDetailLayout.getChildCount() != 0) {
            // Each detail row's view is expected to carry its controller as the tag; the new first
            // row gets its choose view back.
            AddMoneyDetailController chooseController = (AddMoneyDetailController) mDetailLayout.getChildAt(0).getTag();
            chooseController.showChooseView();
        }
        //----------计算需要设置为未选中状态-----------
        Integer selectNum = mMapSelectNumMap.get(addMoneyTitleItem.getParentId());
        if (selectNum != null) {
            // The count is clamped at 0 and the parent button is deselected only when it reaches
            // 0. For example, removing one of two rows under P leaves 1 and P stays selected.
            Integer newNum = selectNum - 1;
            if (newNum <= 0) {
                newNum = 0;
                View view = mMapAllSelectItem.get(addMoneyTitleItem.getParentId());
                if (view != null) {
                    view.setSelected(false);
                }
            }
            mMapSelectNumMap.put(addMoneyTitleItem.getParentId(), newNum);
        }
    }
}
