/*
 * Holds the items and binds each one through YJNView.bind into rows inflated from yn_itemLayout.
 * startHttp stores the values and refresh sends the request through BaseHttpListController. onHttp
 * parses the answer and onRows replaces the list, then tells the Automatic owner. Row clicks go
 * first to the OnItemClickListener with the index, then to the OnBackListener with the item.
 */
package com.yn.framework.review;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.antmechanic.R;
import com.google.gson.reflect.TypeToken;
import com.yn.framework.controller.BackTask;
import com.yn.framework.controller.BaseHttpListController;
import com.yn.framework.data.MyGson;
import com.yn.framework.review.manager.OnBackListener;
import com.yn.framework.view.YJNRecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The RecyclerView twin of YNListView with typed items: rows of the item layout (yn_itemLayout), loaded by its request array. */
public class YNRecyclerView<T> extends YJNRecyclerView implements YNHttpOperation {

    /** The views of an item by id, kept in the item view's tag. */
    public static class Model {
        /**
         * Caches findViewById per id. A missing view is stored as null, so it is looked up again
         * on every call.
         */
        private final SparseArray<View> mViews = new SparseArray<>();

        @SuppressWarnings("unchecked")
        public <V extends View> V findView(View itemView, int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return (V) view;
        }
    }

    private List<T> mList = new ArrayList<>();
    private final int mItemLayout;
    private int mHttpId;
    private String[] mValues = new String[0];
    private OnBackListener mOnBackListener;
    private Automatic mAutomatic;
    private OnItemClickListener mOnItemClickListener;

    private final Adapter<ViewHolder> mAdapter = new Adapter<ViewHolder>() {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(mItemLayout, parent, false);
            // Each created row view gets one Model in its tag, and it is kept across every later
            // bind of that row.
            view.setTag(new Model());
            final ViewHolder holder = new ViewHolder(view) {
            };
            view.setOnClickListener(v -> {
                // The position is read at click time, so a recycled holder reports its current
                // row. NO_POSITION during layout changes is ignored by both listeners.
                int index = holder.getAdapterPosition();
                if (index != NO_POSITION && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(index);
                }
                if (index != NO_POSITION && mOnBackListener != null) {
                    // The listener gets the typed item itself, and its boolean result is ignored.
                    mOnBackListener.onItemClick(v, index, mList.get(index));
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            setViewData(holder.itemView, position, mList.get(position));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    };

    private final BaseHttpListController<T> mController = new BaseHttpListController<T>() {
        @Override
        protected List<T> onHttp(String data, BackTask task) {
            // The default parse reads the answer as a JSON array of strings whatever T is. The
            // items are then Strings, which setViewData turns into JSON by parsing them as text.
            List<T> rows = isOnInterceptHttpInfo() ? onHttpInfo(data, task) : YNRecyclerView.this.<T>parse(data);
            return rows == null ? new ArrayList<T>() : rows;
        }

        @Override
        protected void onRows(List<T> rows, BackTask task) {
            setAdapter(rows);
            if (mAutomatic != null) {
                mAutomatic.onHttpSuccess(task.data, YNRecyclerView.this);
            }
        }
    };

    /**
     * The item layout comes from the YNListView attributes and the request array from the YNView
     * attributes.
     */
    public YNRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YNListView);
        mItemLayout = a.getResourceId(R.styleable.YNListView_yn_itemLayout, 0);
        a.recycle();
        a = context.obtainStyledAttributes(attrs, R.styleable.YNView);
        mHttpId = a.getResourceId(R.styleable.YNView_yn_httpId, 0);
        a.recycle();
        setLayoutManager(new LinearLayoutManager(context, getOrientation(), false));
        // This is the RecyclerView adapter, set once. setAdapter(List) only swaps the data behind
        // it.
        super.setAdapter(mAdapter);
    }

    @SuppressWarnings("unchecked")
    private <E> List<E> parse(String data) {
        return new MyGson().fromJson(data, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * It is called from the constructor, so an override runs before its own class's fields are
     * set.
     */
    protected int getOrientation() {
        return LinearLayoutManager.VERTICAL;
    }

    /** true: onHttpInfo makes the items; else they are the answer's array of texts. */
    protected boolean isOnInterceptHttpInfo() {
        return false;
    }

    /** Worker thread. */
    protected List<T> onHttpInfo(String data, BackTask task) {
        return parse(data);
    }

    /** Binds the item (a JSON text or a model, by its JSON) into the item view's YN views. */
    public void setViewData(View v, int position, T model) {
        // Rows are bound with no list, so their YN views use their own listener and data rather
        // than a list's.
        YJNView.bind(v, YJNView.toJSON(model), null, position);
    }

    public void setAdapter(List<T> list) {
        // The list is copied, so later changes to the caller's list do not show here. getList
        // returns this copy.
        mList = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        notifyChangeSet();
    }

    public void notifyChangeSet() {
        mAdapter.notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void refresh() {
        // Without a request array nothing is sent. The values stored by the last startHttp are
        // sent again, or an empty array if startHttp was never called.
        if (mHttpId != 0) {
            mController.send(getContext(), mHttpId, mValues, 1, true);
        }
    }

    @Override
    public void startHttp(String... values) {
        mValues = values;
        refresh();
    }

    @Override
    public void setHttpId(int httpId) {
        mHttpId = httpId;
    }

    @Override
    public void setOnBackListener(OnBackListener listener) {
        mOnBackListener = listener;
    }

    @Override
    public void setAutomatic(Automatic automatic) {
        mAutomatic = automatic;
    }
}
