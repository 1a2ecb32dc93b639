/*
 * Renders the product rows of an order detail screen and tracks which course products have been
 * studied. setParam counts the products that have a course and marks the ones already studied;
 * addStudy marks more, and isStudyOk compares the marked count with that total. setViewData fills
 * each row and remembers the first row's study button and data. showGuide later uses them to place
 * an overlay copy of that button, which opens the maintenance list for that product when tapped.
 * openList and closeList switch between showing all rows and only the first.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.activity.order.repair.ServiceMaintenanceListActivity;
import com.app.antmechanic.util.data.PersonUserInfo;
import com.app.antmechanic.view.TagView;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ProductListView extends YNListView {
    public static final int TYPE_SEAL = 1;
    public static final int TYPE_REPAIR = 2;

    /**
     * Whether all rows are shown; when false, setAdapter binds only the first row.
     */
    private boolean mIsOpen = true;
    /**
     * Maps product id to "1" for each product counted as studied; setParam and addStudy fill it,
     * and setViewData and isStudyOk read it.
     */
    private HashMap<String, String> mHashMap = new HashMap<>();
    /**
     * Set only by the attribute constructor, which requires the context to be an
     * OrderDetailActivity; showGuide and isShowGuide depend on it.
     */
    private OrderDetailActivity mActivity;
    /**
     * Compared with TYPE_SEAL and TYPE_REPAIR; any other value, including the default 0, gives the
     * study-button behaviour.
     */
    private int mSealType = 0;
    /**
     * When 1, each part in the parts line also shows its on_amount price.
     */
    private int isKeep = 0;
    /**
     * Data of the first bound row, captured together with mFirstButtonView; the guide button reads
     * its product_id.
     */
    private JSON json;
    private boolean mSkill = false;
    /**
     * Number of products with course_id above 0, added up over every setParam call; isStudyOk
     * needs exactly this many studied entries.
     */
    private int mStudySize = 0;
    private View mFirstButtonView = null;
    /**
     * Copy of the first list passed to setAdapter; later lists do not replace it, and openList and
     * closeList rebind from it.
     */
    private List<String> mAllList = null;

    public boolean isSkill() {
        return mSkill;
    }

    public ProductListView(Context context) {
        super(context);
    }

    public ProductListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (OrderDetailActivity) context;
    }

    @Override
    public void setViewData(View view, int position, String value) {
        super.setViewData(view, position, value);
        Model model = (Model) view.getTag();
        // Shadows the json field, which is assigned from this local only for the first bound row.
        JSON json = new JSON(value);

        YNTextView studyView = (YNTextView) model.getView(view, R.id.study);
        TextView priceView = (TextView) model.getView(view, R.id.price);
        priceView.setVisibility(View.GONE);


        if (mSealType == TYPE_SEAL) {
            studyView.setText("商品详情");
        } else if (mSealType == TYPE_REPAIR) {
            studyView.setText("故障信息");
        } else {
            // Default mode: the button shows only for products with a course. It reads as studied
            // if addStudy or setParam marked the product id, or if the row itself reports
            // is_already_study 1.
            if (json.getInt("course_id") != 0) {
                String productId = json.getStrings("product_id");
                if ("1".equals(mHashMap.get(productId)) || json.getInt("is_already_study") == 1) {
                    studyView.setText("已学习");
                } else {
                    studyView.setText("安装学习");
                }
                studyView.setVisibility(View.VISIBLE);
            } else {
                studyView.setVisibility(View.GONE);
            }

        }

        // The first row bound keeps its study view even when that view is hidden, and showGuide
        // positions over it.
        if (mFirstButtonView == null) {
            mFirstButtonView = studyView;
            this.json = json;
        }


        TagView tagView = (TagView) model.getView(view, R.id.tag);
        tagView.setType(1);
        tagView.setArray(json.getString("product_extra"));

        String parts = json.getString("parts");

        TextView partView = (TextView) findListViewById(R.id.partTextView);

        // A parts value of "[]" counts as empty and hides the parts line.
        if (!StringUtil.isEmpty(parts) && !parts.equals("[]")) {
            TextView name = (TextView) findListViewById(R.id.productName);
            name.setMaxLines(2);
            partView.setVisibility(View.VISIBLE);
            JSON json2 = json(parts);
            // Builds name[¥amount]*num; for each part. For example, two parts A×2 and B×1 with
            // isKeep 0 give "A*2;B*1;", and the trailing semicolon is cut below to show
            // "配件：A*2;B*1".
            StringBuilder sb = new StringBuilder();
            json2.moveFirst();
            while (json2.next()) {
                sb.append(json2.getString("parts_name"));
                if (isKeep == 1) {
                    sb.append("¥");
                    sb.append(json2.getString("on_amount"));
                }
                sb.append("*");
                sb.append(json2.getString("parts_num"));
                sb.append(";");
            }

            String p = sb.toString();
            // Stays empty only when the parts array had no elements, in which case the line is
            // hidden.
            if (!StringUtil.isEmpty(p)) {
                partView.setText("配件：" + sb.substring(0, sb.length() - 1));
            } else {
                partView.setVisibility(View.GONE);
            }
        } else {
            partView.setVisibility(View.GONE);
        }


    }

    /**
     * Lets the row label and isStudyOk see the product as studied; a repeated id overwrites the
     * same entry.
     */
    public void addStudy(String productId) {
        if (mHashMap != null) {
            mHashMap.put(productId, "1");
        }
    }

    /**
     * Reads the order's products array: products with a course raise mStudySize, and those already
     * studied are marked in mHashMap so later renders show them as studied.
     */
    public void setParam(JSON param) {
        JSON json = new JSON(param.getString("products"));
        while (json.next()) {


            if (json.getInt("course_id") > 0) {
                boolean isStudy = (json.getInt("is_already_study") == 1);
                String productId = json.getStrings("product_id");
                mStudySize++;
                if (isStudy) {
                    mHashMap.put(productId, "1");
                }
            }


        }
    }

    /**
     * True until the guide button stores its flag for this order id in the user's stored values.
     */
    public boolean isShowGuide() {
        return StringUtil.isEmpty(PersonUserInfo.getUserValue("wei_guide2" + mActivity.getId()));
    }

    public void showGuide() {
        // Needs setViewData to have bound at least one row, and that row to be laid out, because
        // the overlay copies mFirstButtonView's size, position and drawn image.
        final View guideLayout = mActivity.findView(R.id.guideLayout);
        final ImageView guideButton = (ImageView) mActivity.findView(R.id.guideButton);
        View knowView = mActivity.findView(R.id.know);
        View guideImage = mActivity.findView(R.id.guideImage);

        guideLayout.setVisibility(View.VISIBLE);

        // swallow clicks on the overlay
        guideLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Tapping the copied button stores the flag that makes isShowGuide false for this order.
        // It then hides the overlay and opens the maintenance list for the first product, passing
        // the order's is_keep.
        guideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PersonUserInfo.putUserValue("wei_guide2" + mActivity.getId(), "1");
                guideLayout.setVisibility(View.GONE);

                ServiceMaintenanceListActivity.open(mActivity, mActivity.getId(), json.getString("product_id"), mActivity.getJSON().getInt("is_keep"));
                mActivity.showBookTime();

            }
        });






        // Position of the first study button relative to the activity's R.id.layout; used as the
        // overlay button's margins so it sits exactly on top of the real one.
        ViewUtil.ScreenInfo info = ViewUtil.getScreenInfo(mFirstButtonView, mActivity.findViewById(R.id.layout));


        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideButton.getLayoutParams();
        params.leftMargin = info.x;
        params.topMargin = info.y;
        params.width = mFirstButtonView.getWidth();
        params.height = mFirstButtonView.getHeight();
        guideButton.setLayoutParams(params);

        guideButton.setImageBitmap(ViewUtil.getScreenFromParent(mFirstButtonView));



        RelativeLayout.LayoutParams params_ = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
        params_.bottomMargin = mFirstButtonView.getHeight() + SystemUtil.dipTOpx(2.0f);
        guideImage.setLayoutParams(params_);

        RelativeLayout.LayoutParams params__ = (RelativeLayout.LayoutParams) knowView.getLayoutParams();
        // Puts the know view's bottom 20dp above the button's top. For example, info.y 500px, a
        // know height of 60px and 20dp converting to 40px give a top margin of 400px.
        params__.topMargin = info.y - knowView.getHeight() - SystemUtil.dipTOpx(20.0f);
        knowView.setLayoutParams(params__);

    }

    public boolean isStudyOk() {

        // Counts the "1" entries and needs exactly mStudySize of them; with no course products
        // both are 0 and the result is true.
        if (mSkill) {
            return true;
        }

        Iterator it = mHashMap.values().iterator();
        int size = 0;
        while (it.hasNext()) {
            if ("1".equals(it.next())) {
                size++;
            }

        }
        return size == mStudySize;
    }

    @Override
    public void setAdapter(List<String> list) {
        if (mAllList == null) {
            mAllList = new ArrayList<>(list);
        }
        // The closed view binds only list.get(0), so it needs a non-empty list.
        if (mIsOpen) {
            super.setAdapter(list);
        } else {
            super.setAdapter(new ArrayList<>(Collections.singletonList(list.get(0))));
        }
    }

    /**
     * Rebinds from the stored full list, so setAdapter must have run once before.
     */
    public void openList() {
        mIsOpen = true;
        setAdapter(mAllList);
    }

    public void closeList() {
        mIsOpen = false;
        setAdapter(mAllList);
    }

    public void setSealType(int sealType) {
        mSealType = sealType;
    }

    public void setIsKeep(int isKeep) {
        this.isKeep = isKeep;
    }

    public int getSealType() {
        return mSealType;
    }
}
