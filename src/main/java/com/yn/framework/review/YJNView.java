/*
 * Each YN widget builds one of these in its constructor from its XML attributes. bind walks a view
 * tree, records the list and row each helper sits in, and pushes one JSON item into every YN view
 * it reaches. A click goes from onClick through the listener's checks and an optional confirm
 * dialog to itemClick. There the listener, then the list's Automatic, may consume it before the
 * request is sent with values built by values(). startHttp is the automatic detail load, whose
 * answer is bound into the owning view. Both request paths pass through request, which closes the
 * activity's progress dialog first.
 */
package com.yn.framework.review;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.data.MyGson;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.OnBackListener;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.review.manager.YNResourceUtil;
import com.yn.framework.system.StringUtil;

/**
 * What every YN view shares: its data key and request array from XML, its listener, the data bound into it,
 * the row it sits in (when in a YNListView), the click that sends its request and the automatic load of a detail view.
 */
public class YJNView implements View.OnClickListener {

    private final View mView;
    String mKey;
    int mHttpId;
    int mClick;
    private String mValueIds;
    String mDefault;
    String mStart;
    String mEnd;
    OnBackListener mListener;
    YNHttpOperation.Automatic mAutomatic;
    Object mData;
    /** Its data was given by its own code (YNLinearLayout.setData), not by the page it sits in. */
    boolean mOwnData;
    /** The list and row position this view was last bound in; null outside lists. */
    YNListView mList;
    int mPosition;

    /**
     * mClick defaults to 1, so a click sends the request unless XML sets yn_click to 0. Only
     * YNTextView and YNLinearLayout get this helper as their click listener.
     */
    YJNView(View view, AttributeSet attrs) {
        mView = view;
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.YNView);
        mKey = a.getString(R.styleable.YNView_yn_key);
        mHttpId = a.getResourceId(R.styleable.YNView_yn_httpId, 0);
        mClick = a.getInt(R.styleable.YNView_yn_click, 1);
        mValueIds = a.getString(R.styleable.YNView_yn_valueIds);
        mDefault = a.getString(R.styleable.YNView_yn_default);
        mStart = a.getString(R.styleable.YNView_yn_start);
        mEnd = a.getString(R.styleable.YNView_yn_end);
        // An explicit yn_click makes the view clickable even when XML left it unclickable. With
        // yn_click="0" it still ends unclickable, because mClick is then 0.
        boolean clickable = view.isClickable() || a.hasValue(R.styleable.YNView_yn_click);
        a.recycle();
        if (view instanceof YNTextView || view instanceof YNLinearLayout) {
            view.setOnClickListener(this);
            view.setClickable(clickable && mClick != 0);
        }
    }

    /** Back to no listener of its own: clicks then go to the list the view sits in, or just toast. */
    public void reSetOnBackListener() {
        mListener = null;
    }

    /**
     * Like setOnClick and setOnBackListener, this sets clickability from mClick alone and ignores
     * the XML clickable flag the constructor checked.
     */
    void setHttpId(int httpId) {
        mHttpId = httpId;
        mView.setClickable(mClick != 0);
    }

    void setOnClick(int click) {
        mClick = click;
        mView.setClickable(click != 0);
    }

    void setOnBackListener(OnBackListener listener) {
        mListener = listener;
        mView.setClickable(mClick != 0);
    }

    /**
     * A JSON is returned as it is and null becomes an empty JSON. A String is parsed as JSON text.
     * Any other object is first turned into JSON text by MyGson.
     */
    static JSON toJSON(Object o) {
        if (o instanceof JSON) {
            return (JSON) o;
        }
        return o == null ? new JSON() : new JSON(o instanceof String ? (String) o : new MyGson().toJSON(o));
    }

    /**
     * Returns null for every other view, including list views and plain layouts, so bind then
     * treats them only as containers.
     */
    static YJNView of(View v) {
        if (v instanceof YNTextView) {
            return ((YNTextView) v).getYJNView();
        }
        if (v instanceof YNLinearLayout) {
            return ((YNLinearLayout) v).getYJNView();
        }
        if (v instanceof YNImageView) {
            return ((YNImageView) v).getYJNView();
        }
        return v instanceof YNEditText ? ((YNEditText) v).getYJNView() : null;
    }

    /** Binds item into view and every YN view below it (a nested list only when it has no request of its own, a nested layout
     * outside lists only when its own code gave it nothing); list / position mark a row. */
    static void bind(View view, JSON item, YNListView list, int position) {
        // The row is recorded before any data is pushed, so later clicks on this view read the
        // row's current item through data().
        YJNView yn = of(view);
        if (yn != null) {
            yn.mList = list;
            yn.mPosition = position;
        }
        if (view instanceof YNTextView) {
            ((YNTextView) view).setData(item);
        } else if (view instanceof YNLinearLayout) {
            // Inside a list the layout is always rebound. Outside one, it is rebound only while
            // its own code has not called setData. With a key it binds the text stored under that
            // key, otherwise the whole item.
            if (list != null || !yn.mOwnData) {
                ((YNLinearLayout) view).bindData(StringUtil.isEmpty(yn.mKey) ? item : item.getString(yn.mKey));
            }
        } else if (yn != null) {
            // Only YNImageView and YNEditText reach this branch, since of() returned non-null and
            // the first two types were handled above. Without a key neither view is touched.
            if (!StringUtil.isEmpty(yn.mKey) && view instanceof YNImageView) {
                ((YNImageView) view).setImageData(item.getString(yn.mKey));
            } else if (!StringUtil.isEmpty(yn.mKey)) {
                ((YNEditText) view).setText(item.getString(yn.mKey));
            }
        } else if (view instanceof YNListView) {
            ((YNListView) view).bindData(item);
        } else if (view instanceof ViewGroup && !(view instanceof AdapterView) && !(view instanceof RecyclerView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i), item, list, position);
            }
        }
    }

    /**
     * The view's own listener wins. Without one it falls back to the list's listener, and it is
     * null when neither exists.
     */
    private OnBackListener listener() {
        return mListener != null || mList == null ? mListener : mList.mOnBackListener;
    }

    /**
     * In a list, the row's item is read at click time. A position past the list's size, or a view
     * outside any list, falls back to mData or to an empty JSON.
     */
    private Object data() {
        if (mList != null && mPosition < mList.getSize()) {
            return mList.json(mList.getItem(mPosition));
        }
        return mData == null ? new JSON() : mData;
    }

    /**
     * This is the index handed to onItemClick and onHttpSuccess: the view id outside lists and the
     * row position inside them.
     */
    private int what() {
        return mList == null ? mView.getId() : mPosition;
    }

    /** checkParams → confirm (title and message) → onItemClick → the request with getHttpValue(). */
    @Override
    public void onClick(View v) {
        // setButton runs first, so the listener knows which view was clicked before checkParams. A
        // true result from checkParams stops the click.
        final OnBackListener l = listener();
        if (l instanceof OnYNBackListener) {
            ((OnYNBackListener) l).setButton(mView);
        }
        if (l != null && l.checkParams()) {
            return;
        }
        Object[] titleAndMsg = l == null ? null : l.getTitleAndMsgValue();
        if (titleAndMsg == null) {
            itemClick(l);
            return;
        }
        String[] buttons = l.getButtonString();
        // With no custom buttons, two default labels are used. The message is empty when the array
        // holds only a title. Only an answer of 2 goes on to itemClick, and the callback always
        // returns false.
        new RemindAlertDialog(mView.getContext(), buttons == null ? new String[]{"取消", "确定"} : buttons,
                StringUtil.getString(String.valueOf(titleAndMsg[0])), titleAndMsg.length > 1 ? StringUtil.getString(String.valueOf(titleAndMsg[1])) : "", (which, id) -> {
            if (which == 2) {
                itemClick(l);
            }
            return false;
        }).show();
    }

    /**
     * A true result from the listener's or the list Automatic's onItemClick consumes the click.
     * The request then needs both a request array and a non-zero click mode. The listener's
     * getHttpValue is used when it is non-empty, otherwise values(data).
     */
    private void itemClick(final OnBackListener l) {
        Object data = data();
        if (l != null && l.onItemClick(mView, what(), data)) {
            return;
        }
        if (mList != null && mList.mAutomatic != null && mList.mAutomatic.onItemClick(mView, what(), data)) {
            return;
        }
        if (mHttpId == 0 || mClick == 0) {
            return;
        }
        String[] values = l == null ? null : l.getHttpValue();
        if (values == null || values.length == 0) {
            values = values(data);
        }
        // The index is taken now, because the callback runs later, when a recycled row may hold
        // another position.
        final int what = what();
        request(values, (success, code, result, msg) -> {
            if (!success) {
                fail(l, code, msg);
                return;
            }
            // The server's message is toasted, and an empty one shows nothing. onClickSuccess then
            // runs, for example the countdown in YNTimerTextView, and the listener hears last.
            ToastUtil.showNormalMessage(msg);
            if (mView instanceof YNTextView) {
                ((YNTextView) mView).onClickSuccess();
            }
            if (l != null) {
                l.onHttpSuccess(mView, what, result);
            }
        });
    }

    /** The texts of the yn_valueIds views, else the bound data's values of the array's parameter names. */
    private String[] values(Object data) {
        // The names come from yn_valueIds, or else from the request array. An array starting
        // "activity" gives index 2 and one starting "http" gives index 4. For example, {"http", a,
        // b, c, "id,type:t"} gives "id,type:t". Any other first entry, or a shorter array, gives
        // no names.
        String names = mValueIds;
        if (StringUtil.isEmpty(names)) {
            String[] items = mView.getResources().getStringArray(mHttpId);
            int i = "activity".equals(items[0]) ? 2 : "http".equals(items[0]) ? 4 : -1;
            names = i > 0 && i < items.length ? items[i] : "";
        }
        if (StringUtil.isEmpty(names)) {
            return new String[0];
        }
        String[] keys = names.split(",");
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            if (StringUtil.isEmpty(mValueIds)) {
                // The greedy pattern strips everything up to the last colon. So "type:t" reads "t"
                // from the data, and "a:b:c" reads "c".
                values[i] = toJSON(data).getString(keys[i].trim().replaceFirst(".*:", ""));
            } else {
                // Each name is looked up as a view id anywhere under the root view. A missing view
                // gives "".
                TextView t = mView.getRootView().findViewById(YNResourceUtil.getId(keys[i].trim()));
                values[i] = t == null ? "" : t.getText().toString();
            }
        }
        return values;
    }

    /** The automatic load of a detail view: the owner may rewrite the answer, which is then bound. */
    void startHttp(String[] values, final YNHttpOperation owner) {
        if (mHttpId == 0) {
            return;
        }
        request(values, (success, code, result, msg) -> {
            if (!success) {
                fail(mListener, code, msg);
                return;
            }
            Object bound = mAutomatic == null ? result : mAutomatic.onHttpDetailSuccess(result, mView);
            if (owner instanceof YNTextView) {
                ((YNTextView) owner).setData(toJSON(bound));
            } else {
                ((YNLinearLayout) owner).setData(bound);
            }
            // The Automatic receives the bound value, while the listener receives the raw answer
            // with index 0.
            if (mAutomatic != null) {
                mAutomatic.onHttpSuccess(bound, mView);
            }
            if (mListener != null) {
                mListener.onHttpSuccess(mView, 0, result);
            }
        });
    }

    /**
     * The progress dialog is closed before the result is passed on, on success and on failure
     * alike.
     */
    private void request(String[] values, final YNController.OnHttpBack back) {
        final Context context = mView.getContext();
        new YNController(context).request(mHttpId, values, (success, code, result, msg) -> {
            closeProgress(context);
            back.onHttpBack(success, code, result, msg);
        });
    }

    /**
     * A listener's onHttpFail replaces the failure toast completely.
     */
    private void fail(OnBackListener l, int code, String msg) {
        if (l != null) {
            l.onHttpFail(mView, code, msg);
        } else {
            ToastUtil.showFailMessage(msg);
        }
    }

    /**
     * Only a YNCommonActivity context has a progress dialog to close. Any other context is left as
     * it is.
     */
    static void closeProgress(Context context) {
        if (context instanceof YNCommonActivity) {
            ((YNCommonActivity) context).closeProgressDialog();
        }
    }
}
