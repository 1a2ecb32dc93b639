package com.yn.framework.review;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.app.antmechanic.R;
import com.google.gson.reflect.TypeToken;
import com.yn.framework.controller.BackTask;
import com.yn.framework.controller.BaseHttpListController;
import com.yn.framework.data.JSON;
import com.yn.framework.data.MyGson;
import com.yn.framework.review.manager.OnBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;
import com.yn.framework.view.YJNListView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of JSON rows (texts) shown with the item layout of XML (yn_itemLayout, yn_headLayout, yn_footLayout): each row is
 * bound by key into the row's YN views. With a request array (yn_httpId / setHttpId) it loads itself page by page: the answer's
 * data (its yn_dataName member when set) becomes the rows on a worker thread; the next page loads when the end shows and the
 * answer's "total" is larger than the rows.
 */
public class YNListView extends YJNListView implements YNHttpOperation {

    /** The views of a row by id, kept in the row's tag. */
    public static class Model {
        public final Map<Integer, View> map = new HashMap<>();

        Model(View row) {
            put(row);
        }

        private void put(View view) {
            if (view.getId() != NO_ID && !map.containsKey(view.getId())) {
                map.put(view.getId(), view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    put(((ViewGroup) view).getChildAt(i));
                }
            }
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(View convertView, int id) {
            View view = map.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                map.put(id, view);
            }
            return (T) view;
        }
    }

    /** Gets the whole data of every answer, on a worker thread. */
    public interface OnAllHttpListBack {
        void onAllHttp(String json);
    }

    protected static final int WRAP_CONTENT = LayoutParams.WRAP_CONTENT;
    protected OnBackListener mOnBackListener;
    Automatic mAutomatic;
    private List<String> mList = new ArrayList<>();
    private int mItemLayout;
    private View mHeadView;
    private View mFootView;
    private View mCurrentRow;
    private String mDataName;
    private int mHttpId;
    private String[] mValues = new String[0];
    private int mPage = 1;
    private int mTotal = -1;
    private boolean mFirstHttp = true;
    private OnItemClickListener<String> mOnItemClickListener;
    private OnAllHttpListBack mOnAllHttpListBack;
    private SwipeRefreshLayout mRefreshLayout;

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(mItemLayout, parent, false);
                Model model = new Model(convertView);
                convertView.setTag(model);
                initViewModel(model);
            }
            mCurrentRow = convertView;
            String data = mList.get(position);
            setViewData(convertView, position, data);
            if (convertView instanceof ViewGroup) {
                setTitle(position, (ViewGroup) convertView, data);
            }
            return convertView;
        }
    };

    private final BaseHttpListController<String> mController = new BaseHttpListController<String>() {
        @Override
        protected void initController(YNController controller) {
            YNListView.this.initController(controller);
        }

        @Override
        protected List<String> onHttp(String data, BackTask task) {
            if (mOnAllHttpListBack != null) {
                mOnAllHttpListBack.onAllHttp(data);
            }
            onBackHttp(data);
            String info = StringUtil.isEmpty(mDataName) ? data : json(data).getString(mDataName);
            List<String> rows = isOnInterceptHttpInfo() ? onHttpInfo(info) : parse(info);
            return rows == null ? new ArrayList<String>() : rows;
        }

        @Override
        protected void onRows(List<String> rows, BackTask task) {
            onUIThread(rows);
            mPage = task.page;
            mTotal = StringUtil.getString(task.data).trim().startsWith("{") ? json(task.data).getInt("total", -1) : -1;
            if (task.page > 1) {
                List<String> all = new ArrayList<>(mList);
                all.addAll(rows);
                rows = all;
            }
            setAdapter(rows);
            String data = StringUtil.getString(task.data).trim();
            visitAllNetworkSuccess("{\"code\":" + task.code + ",\"msg\":" + JSONObject.quote(task.msg) + ",\"data\":"
                    + (data.startsWith("{") || data.startsWith("[") ? data : JSONObject.quote(data)) + "}", task);
            if (mAutomatic != null) {
                mAutomatic.onHttpSuccess(task.data, YNListView.this);
                if (mList.isEmpty()) {
                    mAutomatic.showLoadDataNullView();
                } else {
                    mAutomatic.closeLoadDataNullView();
                }
            }
            done(task);
        }

        @Override
        protected void onFail(BackTask task) {
            super.onFail(task);
            done(task);
        }
    };

    public YNListView(Context context) {
        this(context, null);
    }

    public YNListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YNListView);
        mItemLayout = a.getResourceId(R.styleable.YNListView_yn_itemLayout, 0);
        int head = a.getResourceId(R.styleable.YNListView_yn_headLayout, 0);
        int foot = a.getResourceId(R.styleable.YNListView_yn_footLayout, 0);
        mDataName = a.getString(R.styleable.YNListView_yn_dataName);
        a.recycle();
        a = context.obtainStyledAttributes(attrs, R.styleable.YNView);
        mHttpId = a.getResourceId(R.styleable.YNView_yn_httpId, 0);
        a.recycle();
        if (head != 0) {
            mHeadView = LayoutInflater.from(context).inflate(head, this, false);
            addHeaderView(mHeadView, null, false);
        }
        if (foot != 0) {
            mFootView = LayoutInflater.from(context).inflate(foot, this, false);
            addFooterView(mFootView, null, false);
        }
        super.setAdapter(mAdapter);
        super.setOnItemClickListener((parent, view, position, id) -> onRowClick(view, position - getHeaderViewsCount()));
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (first + visible >= total && mTotal > mList.size() && !mController.isLoading()) {
                    send(mPage + 1);
                }
            }
        });
    }

    private void onRowClick(View view, int index) {
        if (index < 0 || index >= mList.size()) {
            return;
        }
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(mList.get(index));
        }
        JSON row = json(mList.get(index));
        if ((mOnBackListener == null || !mOnBackListener.onItemClick(view, index, row)) && mAutomatic != null) {
            mAutomatic.onItemClick(view, index, row);
        }
    }

    private void send(int page) {
        if (mHttpId != 0) {
            mController.send(getContext(), mHttpId, mValues, page, mFirstHttp);
        }
    }

    private void done(BackTask task) {
        if (!task.first) {
            YJNView.closeProgress(getContext());
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    private static List<String> parse(String info) {
        return new MyGson().fromJson(info, new TypeToken<List<String>>() {
        }.getType());
    }

    @Override
    public void setHttpId(int httpId) {
        mHttpId = httpId;
    }

    @Override
    public void setOnBackListener(OnBackListener l) {
        mOnBackListener = l;
    }

    @Override
    public void setAutomatic(Automatic automatic) {
        mAutomatic = automatic;
    }

    /** Loads page 1 with these values. */
    @Override
    public void startHttp(String... values) {
        mValues = values;
        send(1);
    }

    /** Loads page 1 again. */
    public void refresh() {
        send(1);
    }

    /** false: the next requests are re-queries whose caller shows the progress box; the list closes it when answered. */
    public void setFirstHttp(boolean first) {
        mFirstHttp = first;
    }

    public void setDataName(String dataName) {
        mDataName = dataName;
    }

    public void setOnAllHttpListBack(OnAllHttpListBack back) {
        mOnAllHttpListBack = back;
    }

    public void setOnItemClickListener(OnItemClickListener<String> listener) {
        mOnItemClickListener = listener;
    }

    /** Pull to refresh through the SwipeRefreshLayout around the list. */
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        if (getParent() instanceof SwipeRefreshLayout) {
            mRefreshLayout = (SwipeRefreshLayout) getParent();
            mRefreshLayout.setOnRefreshListener(listener);
        }
    }

    /** Before each request: page parameters. */
    protected void initController(YNController controller) {
    }

    /** Worker thread: the answer's data. */
    protected void onBackHttp(String data) {
    }

    /** true: onHttpInfo makes the rows. */
    protected boolean isOnInterceptHttpInfo() {
        return false;
    }

    /** Worker thread: the rows of info (the answer's data, or its yn_dataName member). */
    protected List<String> onHttpInfo(String info) {
        return parse(info);
    }

    /** UI thread: the new rows, before they are shown. */
    protected void onUIThread(List<String> list) {
    }

    /** UI thread, after the rows are shown: data is the whole answer {"code","msg","data"}. */
    protected void visitAllNetworkSuccess(Object data, BackTask task) {
    }

    /** Once for each new row view. */
    protected void initViewModel(Model model) {
    }

    /** Binds the row into the row's YN views; findListViewById finds views in this row meanwhile. */
    public void setViewData(View convertView, int position, String data) {
        YJNView.bind(convertView, json(data), this, position);
    }

    /** After setViewData, with the row view. */
    protected void setTitle(int position, ViewGroup viewGroup, String data) {
    }

    public <T extends View> T findListViewById(int id) {
        return ((Model) mCurrentRow.getTag()).getView(mCurrentRow, id);
    }

    public void setAdapter(List<String> list) {
        mList = list == null ? new ArrayList<String>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void setAdapter(String jsonArray) {
        setAdapter(parse(jsonArray));
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void removeAll() {
        mList.clear();
        mTotal = -1;
        notifyDataSetChanged();
    }

    public void remove(String item) {
        mList.remove(item);
        notifyDataSetChanged();
    }

    public void addData(String json, int index) {
        mList.add(index, json);
        notifyDataSetChanged();
    }

    /** Sets key of row position to value. */
    public void changeData(String key, String value, int position) {
        JSON json = json(mList.get(position));
        json.put(key, value);
        mList.set(position, json.toString());
        notifyDataSetChanged();
    }

    public int getSize() {
        return mList.size();
    }

    public List<String> getList() {
        return mList;
    }

    public String getItem(int position) {
        return mList.get(position);
    }

    public JSON json(String data) {
        return new JSON(data);
    }

    public View getHeadView() {
        return mHeadView;
    }

    public View getFootView() {
        return mFootView;
    }

    /** In a bound layout, a list without a request of its own shows the layout's data: head, foot and the rows of its yn_dataName member. */
    void bindData(JSON item) {
        if (mHttpId != 0) {
            return;
        }
        setHeadData(item);
        if (mFootView != null) {
            YJNView.bind(mFootView, item, null, 0);
        }
        if (!StringUtil.isEmpty(mDataName)) {
            setAdapter(item.getString(mDataName));
        }
    }

    /** Binds item (JSON or text) into the head view. */
    public void setHeadData(Object item) {
        if (mHeadView != null) {
            YJNView.bind(mHeadView, YJNView.toJSON(item), null, 0);
        }
    }
}
