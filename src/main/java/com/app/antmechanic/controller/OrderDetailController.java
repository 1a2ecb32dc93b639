/*
 * Helper for the order detail screen. It uploads an order's images one at a time, edits the
 * empty-run fee fields in the order JSON, and builds a service-info JSON, including an HTML
 * product summary, for a web page. It also holds six help links and an async task that sorts the
 * order's images by category for grids of UploadImageView. For uploads, start() resets the index
 * and calls upload(), which sends one request per file. onSuccess marks the file as done and moves
 * on, and files already marked are skipped without a request. After the last file the listener
 * gets 0; onError gives -1 and ends the chain.
 */
package com.app.antmechanic.controller;

import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.util.image.UploadImage;
import com.app.antmechanic.view.TagView;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;
import com.yn.framework.thread.YNAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情 控制器 工具类
 * <p>
 * 处理图片上传、空跑费用、服务信息
 */
public class OrderDetailController extends YNController {

    private OnUploadListener mOnUploadListener;

    private List<String> mFiles;
    private int mHttpId;
    private String mId;
    private int mSelectIndex = 0;

    /**
     * Keyed by file path and never cleared, so a later start() after an error skips files that
     * were already uploaded.
     */
    private HashMap<String, String> mHaveUploadImage = new HashMap<>();

    public OrderDetailController(YNCommonActivity activity) {
        super(activity);
    }

    /**
     * 上传图片
     */
    public void start(int httpId, String id, List<String> files, OnUploadListener onUploadListener) {
        // start replaces every upload field and restarts at index 0.
        mHttpId = httpId;
        mId = id;
        mFiles = files;
        mOnUploadListener = onUploadListener;
        mSelectIndex = 0;
        upload();
    }

    public void upload() {
        // Example: files [a, b] with a already marked: a goes straight to onSuccess(""), the index
        // becomes 1, b is sent, and after its success the index is 2, so onUpload(0) fires. An
        // empty list reports 0 at once.
        if (mSelectIndex < mFiles.size()) {
            String file = mFiles.get(mSelectIndex);
            if(StringUtil.isEmpty(mHaveUploadImage.get(file))) {
                // mMethodObj is set to this controller right before each request.
                mMethodObj = OrderDetailController.this;
                sendMessage(mHttpId, new String[]{file, mId});
            }else{
                // A skipped file goes straight to onSuccess, which marks it, advances the index
                // and calls upload again.
                onSuccess("");
            }
        } else {
            mOnUploadListener.onUpload(0);
        }
    }

    public void onSuccess(String result) {
        // Marks the current file as uploaded before the index moves on.
        mHaveUploadImage.put(mFiles.get(mSelectIndex),"1");
        mSelectIndex++;
        upload();
    }

    /**
     * 设置按钮 灰色样式
     */
    public void setButtonGray(TextView button) {
        // White text on gray with the button disabled.
        button.setTextColor(0xFFFFFFFF);
        button.setBackgroundColor(0xFF999DA4);
        button.setEnabled(false);
    }

    public void setButtonEnable(TextView button) {
        // The enabled state is left as it is: enabled buttons get white text, disabled ones gray
        // text, and both get the ant_order_button background.
        if (button.isEnabled()) {
            button.setTextColor(0xFFFFFFFF);
        } else {
            button.setTextColor(0xFF999DA4);
        }
        button.setBackgroundResource(R.drawable.ant_order_button);
    }

    public interface OnUploadListener {
        void onUpload(int code);
    }

    public void onError(String error) {
        // Ends the chain with -1; the files already uploaded stay marked for the next start().
        mOnUploadListener.onUpload(-1);
    }

    public double getEmptyRunMoney(JSON jsonData) {
        return jsonData.getItemDouble("empty_amount");
    }

    public void changeEmptyRunMoneyInfo(JSON jsonData, String emptyRunInfo) {
        try {
            // emptyRunInfo must be JSON object text; if it fails to parse, the exception is
            // printed and neither key is changed.
            jsonData.put("shipping_futile", new JSONObject(emptyRunInfo));
            jsonData.put("futile_status", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the existing shipping_futile object when there is one, else creates a new one. Status
     * 2 gives shipping_futile.status = "2" as a string and futile_status = 2 as a number.
     */
    public void changeEmptyRunMoneyStatus(JSON jsonData, int status) {
        Object object = jsonData.getItemObject("shipping_futile");
        JSONObject shippingFutile;
        if(object != null && object instanceof JSONObject){
            shippingFutile = (JSONObject) object;
            setJSONObject(shippingFutile,status);
        }else{
            shippingFutile = new JSONObject();
            setJSONObject(shippingFutile,status);
        }
        jsonData.put("shipping_futile", shippingFutile);
        jsonData.put("futile_status", status);
    }

    private void setJSONObject(JSONObject shippingFutile,int status){
        try {
            shippingFutile.put("status",String.valueOf(status));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getServiceInfo(JSON dataJSON) {
        // pay_amount is parsed to a double and written back as text, so "100" becomes "100.0".
        double money = StringUtil.parseDouble(dataJSON.getString("pay_amount"));
        JSON jsonShipping = new JSON(dataJSON.getString("shipping_confirm"));
        JSONArray images = jsonShipping.getArray("images");
        // names and contents are parallel arrays: the key at index i is paired with the value at
        // index i, so both need the same order and length.
        String[] names = new String[]{"amount", "address", "phone", "people", "product", "time", "img1", "img2", "img3", "signImage","info"};
        // img1 to img3 take the first three shipping images, with "" for any missing; info carries
        // the whole shipping_confirm JSON.
        String[] contents = new String[]{String.valueOf(money), dataJSON.getString("address"), dataJSON.getString("customer_name") + "  " + dataJSON.getString("customer_mobile"), dataJSON.getString("worker_number"),
                getProductHtml(dataJSON), dataJSON.getString("booking_time"),
                getArrayIndex(images, 0), getArrayIndex(images, 1), getArrayIndex(images, 2), UploadImage.getImageUrl(jsonShipping.getString("sign_img")),jsonShipping.toString()};
        return new JSON(names, contents).toString();
    }

    private String getArrayIndex(JSONArray arrays, int index) {
        try {
            // An index past the end of the array gives "".
            return index < arrays.length() ? arrays.get(index).toString() : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Example: product A with quantity 1 and no extras, then B with quantity 2 and two extras,
     * gives <html>, then "Ax1" in dark text, then "，", then "Bx2" followed by "(e1，e2)" in gray,
     * then </html>.
     */
    private String getProductHtml(JSON dataJSON) {
        JSON product = new JSON(dataJSON.getString("products"));
        StringBuilder stringBuilder = new StringBuilder();
        boolean isAdd = false;
        stringBuilder.append("<html>");
        while (product.next()) {
            if (isAdd) {
                stringBuilder.append("，");
            } else {
                isAdd = true;
            }
            JSON json = new JSON(product.getString("product_extra"));
            StringBuilder stringBuilder2 = new StringBuilder();
            boolean isAdd2 = false;
            while (json.next()) {
                if (isAdd2) {
                    stringBuilder2.append("，");
                } else {
                    isAdd2 = true;
                }
                stringBuilder2.append(TagView.getValue(json.getString("extra_type_name"), json.getString("extra_num")));
            }
            String value = stringBuilder2.toString();
            // The parentheses are added only when the product has extras; otherwise the gray part
            // is empty.
            if (stringBuilder2.length() != 0) {
                value = "(" + stringBuilder2 + ")";
            }
            stringBuilder.append(String.format("<font color=\"#343c49\">%sx%s</font><font color=\"#999DA4\">%s</font>",
                    product.getString("product_name"), product.getString("product_num"), value));
        }
        stringBuilder.append("</html>");
        return stringBuilder.toString();
    }

    /**
     * WEB_LIST and WEB_TEXT are parallel: the title at index i labels the web resource at index i,
     * with six entries in each.
     */
    public static int[] WEB_LIST = new int[]{R.array.ant_how_get_booking_time_extra_money, R.array.ant_activity_web_order_1, R.array.ant_activity_web_order_2, R.array.ant_activity_web_order_4, R.array.ant_activity_web_order_5, R.array.ant_activity_web_order_6,};
    public static String[] WEB_TEXT = new String[]{"如何获得预约奖励？", "预约时要确认哪些信息？", "如何正确签到？", "安装服务前应注意什么？", "服务后需要注意什么？", "商家电话联系不上？",};

    public static class DealOperationImageAsync extends YNAsyncTask<JSON, Void, Void> {

        /**
         * Each outer entry holds one product's images; every inner list starts with a ""
         * placeholder at index 0.
         */
        protected List<List<String>> checkImages = new ArrayList<>();
        protected List<List<String>> productImages = new ArrayList<>();
        protected List<List<String>> pickUpImages = new ArrayList<>();
        protected List<List<String>> arrivalInspectionImages = new ArrayList<>();
        private OrderDetailActivity orderDetailActivity;

        public DealOperationImageAsync(OrderDetailActivity detailActivity) {
            this.orderDetailActivity = detailActivity;
        }

        public void runStep() {
        }

        @Override
        protected Void doInBackground(JSON... params) {
            JSON dataJSON = params[0];
            JSON product = new JSON(dataJSON.getString("products"));
            List<String> req = new ArrayList<>();
            List<String> del = new ArrayList<>();

            // The "" placeholder at index 0 makes setImage clear view slot 0, so real images fill
            // slots 1 and up.
            req.add("");
            del.add("");

            while (product.next()) {
                List<String> checkImage = new ArrayList<>();
                List<String> productImage = new ArrayList<>();
                checkImage.add("");
                productImage.add("");
                JSON images = new JSON(product.getStrings("images"));
                while (images.next()) {
                    // Product images with cate_type "1" are check images and "2" are product
                    // images; other types are ignored.
                    String type = images.getString("cate_type");
                    String imageUrl = images.getString("img_name");
                    switch (type) {
                        case "1":
                            checkImage.add(imageUrl);
                            break;
                        case "2":
                            productImage.add(imageUrl);
                            break;
                    }
                }
                checkImages.add(checkImage);
                productImages.add(productImage);
            }

            JSON image = new JSON(dataJSON.getStrings("image"));
            while (image.next()) {
                String type = image.getString("cate_type");
                String imageUrl = image.getString("img_name");
                // Order-level images: type "3" goes to the pick-up list and "4" to the
                // arrival-inspection list. Each is added as a single entry, so both outer lists
                // have size 1.
                switch (type) {
                    case "3":
                        req.add(imageUrl);
                        break;
                    case "4":
                        del.add(imageUrl);
                        break;
                }
            }
            pickUpImages.add(req);
            arrivalInspectionImages.add(del);
            return null;
        }

        protected void setImage(int type, UploadImageView[][] uploadImageView, List<List<String>> list, boolean isDelete) {
            // Only the first min(list count, view rows) rows are filled; image j of row i goes to
            // view j of that row.
            int size = list.size() > uploadImageView.length ? uploadImageView.length : list.size();
            for (int i = 0; i < size; i++) {
                List<String> images = list.get(i);
                UploadImageView[] uploadImage = uploadImageView[i];
                for (int j = 0; j < images.size(); j++) {
                    if (!StringUtil.isEmpty(images.get(j))) {
                        uploadImage[j].setUrl(images.get(j), orderDetailActivity.mImageWidth, orderDetailActivity.mImageHeight);
                        uploadImage[j].setVisibility(View.VISIBLE);
                        // When isDelete is true, closeDelete is called on each view that shows an
                        // image.
                        if (isDelete) {
                            uploadImage[j].closeDelete();
                        }
                    } else {
                        uploadImage[j].clear();
                    }
                }
            }
        }
    }
}
