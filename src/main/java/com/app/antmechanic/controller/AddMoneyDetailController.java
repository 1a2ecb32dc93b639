/*
 * Builds and drives one inflated row for a chosen price item. It shows the item's name and price,
 * lets the user raise or lower a quantity capped at 5, and reports each change to an
 * OnChangeNumListener as a signed amount so the caller can keep a running total. Removing the row
 * goes back through AddMoneyController, either from the delete button or when the count drops to
 * zero. setParentItem must run before getInputModel, which packs the first-, second- and
 * third-level ids and names, the quantity and the amount into an AddMoneyDetailInputModel.
 */
package com.app.antmechanic.controller;

import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.order.AddMoneyActivity;
import com.app.antmechanic.model.AddMoneyDetailInputModel;
import com.app.antmechanic.model.AddMoneyTitleItem;
import com.yn.framework.data.DataUtil;
import com.yn.framework.system.StringUtil;
import com.yn.framework.view.YNTextWatcher;

import java.util.HashMap;

public class AddMoneyDetailController {

    private View mView;
    private View mChooseNumView;
    private View mDeleteView;
    private EditText mEditText;
    private View mAddView;
    private AddMoneyTitleItem mParentItem;
    private AddMoneyTitleItem mItem;

    /**
     * Keyed by the fare project id of each of mParentItem's next items. getInputModel looks up
     * mItem's parent id here to find the second-level item.
     */
    private HashMap<String, AddMoneyTitleItem> mHashMap = new HashMap<>();
    private OnChangeNumListener mOnChangeListener;
    private AddMoneyController mAddMoneyController;

    /**
     * The listener is called unguarded at the end of the constructor, so it must be non-null. That
     * call reports one unit price, so creating the row counts as adding quantity one to the
     * caller's total.
     */
    AddMoneyDetailController(AddMoneyActivity activity, LayoutInflater inflater, final AddMoneyTitleItem item, AddMoneyController addMoneyController, OnChangeNumListener onChangeListener) {
        View view = inflater.inflate(R.layout.item_choose_add_detail_view, null);
        this.mItem = item;
        this.mView = view;
        this.mOnChangeListener = onChangeListener;
        mEditText = (EditText) mView.findViewById(R.id.input);
        mEditText.addTextChangedListener(new YNTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);

            }
        });
        ((TextView) mView.findViewById(R.id.name)).setText(mItem.getProjectName());
        ((TextView) mView.findViewById(R.id.moneyItem)).setText("\uffe5" + DataUtil.getMoneyString(mItem.getPrice()));
        mChooseNumView = mView.findViewById(R.id.chooseNum);
        // The count cannot be typed in; it changes only through the add and remove buttons.
        mEditText.setEnabled(false);
        mAddView = mView.findViewById(R.id.add);
        View remove = mView.findViewById(R.id.remove);
        mAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from 4, a click makes 5, disables this button and reports plus one unit
                // price.
                int num = StringUtil.parseInt(mEditText.getText().toString());
                num++;
                // Caps the count at 5. Reaching the cap disables add until a remove click enables
                // it again.
                if (num >= 5) {
                    mAddView.setEnabled(false);
                    num = 5;
                }
                mEditText.setText(String.valueOf(num));
                mOnChangeListener.onChange(StringUtil.parseDouble(mItem.getPrice()));
            }
        });
        mDeleteView = mView.findViewById(R.id.delete);
        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChangeListener != null) {
                    // Reports minus one unit price, then hands the item to
                    // AddMoneyController.removeDetail.
                    mOnChangeListener.onChange(-StringUtil.parseDouble(mItem.getPrice()));
                }
                mAddMoneyController.removeDetail(mItem);
            }
        });
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from 1, a click makes 0, asks AddMoneyController to drop the item and
                // its map entry, writes 0 into the field and reports minus one unit price.
                int num = StringUtil.parseInt(mEditText.getText().toString());
                num--;
                // Any decrease leaves room below the cap of 5, so add is enabled again.
                mAddView.setEnabled(true);
                if (num == 0) {
                    mAddMoneyController.removeDetailAndListHashMap(item);
                }
                mEditText.setText(String.valueOf(num));
                mOnChangeListener.onChange(-StringUtil.parseDouble(mItem.getPrice()));
            }
        });
        mOnChangeListener.onChange(StringUtil.parseDouble(mItem.getPrice()));
        // Stores the controller as the view's tag, so code holding only the row view can get back
        // to it.
        mView.setTag(this);

        mAddMoneyController = addMoneyController;
    }

    /**
     * Withdraws the row's whole contribution without changing the field. With count 3 and price
     * 12.5, it reports -37.5.
     */
    public void removeAllNum() {
        int n = StringUtil.parseInt(mEditText.getText().toString());
        double money = n * StringUtil.parseDouble(mItem.getPrice());
        if (mOnChangeListener != null) {
            mOnChangeListener.onChange(-money);
        }
    }

    public void closeDelete() {
        mDeleteView.setVisibility(View.VISIBLE);
        mChooseNumView.setVisibility(View.GONE);
    }

    /**
     * Later calls add entries to the same map and never clear it.
     */
    public void setParentItem(AddMoneyTitleItem parentItem) {
        this.mParentItem = parentItem;
        for (AddMoneyTitleItem item : mParentItem.getNext()) {
            mHashMap.put(item.getFareProjectId(), item);
        }
    }

    public void hiddenChooseView() {
        mView.findViewById(R.id.haveChoose).setVisibility(View.INVISIBLE);
    }

    public void showChooseView() {
        mView.findViewById(R.id.haveChoose).setVisibility(View.VISIBLE);
    }

    public View getView() {
        return mView;
    }

    /**
     * The second-level id is mItem's parent id, and its name comes from the map filled by
     * setParentItem, so that id must be present in the map.
     */
    public AddMoneyDetailInputModel getInputModel() {
        AddMoneyDetailInputModel inputModel = new AddMoneyDetailInputModel();
        inputModel.setProjectIdFirst(mParentItem.getFareProjectId());
        inputModel.setProjectName(mParentItem.getProjectName());
        inputModel.setProjectIdSecond(mItem.getParentId());
        AddMoneyTitleItem item = mHashMap.get(mItem.getParentId());
        inputModel.setProjectNameSecond(item.getProjectName());
        inputModel.setProjectIdThirdly(mItem.getFareProjectId());
        inputModel.setProjectNameThirdly(mItem.getProjectName());
        // When isDelete is empty, the quantity comes from the field and the amount is count ×
        // price × 100, rounded; for example, 2 × 12.5 gives 2500, and the flags come from mItem.
        // Otherwise the amount is price × 100 with quantity 1, named after the item, and the flags
        // come from the second-level item.
        if (StringUtil.isEmpty(mItem.getIsDelete())) {
            inputModel.setNum(mEditText.getText().toString());
            inputModel.setAmount(String.valueOf(Math.round(StringUtil.parseInt(mEditText.getText().toString()) * 100 * StringUtil.parseDouble(mItem.getPrice()))));
            item = mItem;
        } else {
            inputModel.setAmount(String.valueOf(Math.round(DataUtil.getDoubleString(mItem.getPrice()) * 100)));
            inputModel.setAmountName(mItem.getProjectName());
            inputModel.setNum("1");
        }
        inputModel.setIsStandard(item.getIsStandard());
        inputModel.setIsApp(item.getIsApp());
        inputModel.setIsInto(item.getIsInto());
        return inputModel;
    }

    /**
     * Receives signed amounts: positive when units are added and negative when they are removed.
     */
    public interface OnChangeNumListener {

        void onChange(double num);
    }
}
