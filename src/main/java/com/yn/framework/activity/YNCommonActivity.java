/*
 * Base page of the app. When the class carries @Layout, onCreate builds a vertical frame of a
 * hidden title bar, the inflated layout and a hidden no-data text, then runs initIntentSave,
 * initData, initTopBarView, initView and setViewData in that order. A static list records every
 * instance at construction and drops it on destroy; backActivity walks that list to return to an
 * earlier page. Extras go into intents as alternating key/value arguments and are read back as
 * strings, and "${name}" annotation values are filled from getAnnotationString or from those
 * extras. The class also owns a lazy progress dialog, a remind box that routes its buttons to
 * hooks, and a background runner that hands results back on the main thread.
 */
package com.yn.framework.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.system.StringUtil;
import com.yn.framework.view.TopBarHeadView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The base page. onCreate runs initIntentSave, setContentView (@Layout, with the @TopBar bar above it), initData,
 * initTopBarView, initView, setViewData.
 */
public class YNCommonActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Shared by every page, so startThreadRun work from all pages runs one task at a time in the
     * order it was submitted.
     */
    private static final ExecutorService SINGLE_THREAD = Executors.newSingleThreadExecutor();
    /** The pages not destroyed yet, oldest first (backActivity goes back along them). */
    private static final List<YNCommonActivity> PAGES = new ArrayList<>();

    {
        // Instance initializer: a page is listed as soon as it is constructed, before onCreate
        // runs.
        PAGES.add(this);
    }

    protected TopBarHeadView mBarView;
    protected LinearLayout mYNFrameWork;
    protected View mLoadDataNullView;
    protected RemindAlertDialog mRemindAlertDialog;
    private ProgressDialog mProgressDialog;
    /**
     * Created on first use by getMainHandler.
     */
    private Handler mMainHandler;
    private int mTitleRes;
    private int mRightRes;
    /**
     * The first onResume clears it; later resumes call notRunStartResume.
     */
    private boolean mIsFirstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without @Layout, only the platform onCreate runs here and none of the init hooks are
        // called, unless the subclass calls one of the overloads itself.
        Layout layout = getClass().getAnnotation(Layout.class);
        if (layout == null) {
            super.onCreate(savedInstanceState);
            return;
        }
        onCreate(savedInstanceState, layout.layoutId());
    }

    protected void onCreate(Bundle savedInstanceState, int layoutId) {
        // Zero title and right resources leave the bar to @TopBar.
        onCreate(savedInstanceState, layoutId, 0, 0);
    }

    protected void onCreate(Bundle savedInstanceState, int layoutId, int titleRes) {
        onCreate(savedInstanceState, layoutId, titleRes, 0);
    }

    protected void onCreate(Bundle savedInstanceState, int layoutId, int titleRes, int rightRes) {
        // Every overload ends here, and this is where the platform onCreate runs, so an override
        // must call super.
        super.onCreate(savedInstanceState);
        mTitleRes = titleRes;
        mRightRes = rightRes;
        // Runs before any view exists and gets the saved state, so fields can be restored before
        // the hooks that use them.
        initIntentSave(savedInstanceState);
        mYNFrameWork = new LinearLayout(this);
        mYNFrameWork.setOrientation(LinearLayout.VERTICAL);
        mBarView = new TopBarHeadView(this);
        mBarView.setVisibility(View.GONE);
        mYNFrameWork.addView(mBarView);
        // Inflated against the frame only for its layout params; the next line adds it with height
        // 0 and weight 1.
        View content = LayoutInflater.from(this).inflate(layoutId, mYNFrameWork, false);
        mYNFrameWork.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView nullView = new TextView(this);
        nullView.setText("暂无数据");
        nullView.setGravity(android.view.Gravity.CENTER);
        nullView.setVisibility(View.GONE);
        mLoadDataNullView = nullView;
        // Takes a share of the spare height by weight, but stays GONE, and so takes no space,
        // until a subclass shows it, as YNAutomaticActivity does.
        mYNFrameWork.addView(nullView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(mYNFrameWork);
        // The hooks run after setContentView, so findViewById works in all of them.
        initData();
        initTopBarView();
        initView();
        setViewData();
    }

    protected void initIntentSave(Bundle saveInstanceState) {
    }

    protected void initData() {
    }

    /** Fills the bar from @TopBar or the onCreate arguments; without a title the bar stays hidden. */
    protected void initTopBarView() {
        TopBar topBar = getClass().getAnnotation(TopBar.class);
        // Only the title string passes through fill, so a titleString of "${name}" shows that
        // value; rightButtonString is used as written.
        String title = topBar == null ? "" : fill(topBar.titleString());
        int titleRes = topBar == null ? mTitleRes : topBar.titleResourceId();
        String right = topBar == null ? "" : topBar.rightButtonString();
        int rightRes = topBar == null ? mRightRes : topBar.rightButtonResourceId();
        // Without @TopBar, the bar shows only if a title resource came through onCreate. With
        // @TopBar it shows even when the title is empty.
        if (topBar == null && titleRes == 0) {
            return;
        }
        mBarView.setVisibility(View.VISIBLE);
        // A title resource wins over the title string.
        if (titleRes != 0) {
            mBarView.setTitle(titleRes);
        } else {
            mBarView.setTitle(title);
        }
        // Example: a drawable rightButtonResourceId shows the image, and with rightButtonString
        // set, that text beside it. A string resource instead shows its text.
        if (rightRes != 0 && "drawable".equals(getResources().getResourceTypeName(rightRes))) {
            mBarView.getRightImageView().setImageResource(rightRes);
            mBarView.getRightImageView().setVisibility(View.VISIBLE);
            rightRes = 0; // the word beside the image
        }
        // After a drawable, rightRes is 0 here, so only rightButtonString can set the text and
        // getString is never called on a drawable id.
        if (rightRes != 0 || !StringUtil.isEmpty(right)) {
            mBarView.getRightTextView().setText(rightRes != 0 ? getString(rightRes) : right);
            mBarView.getRightTextView().setVisibility(View.VISIBLE);
        }
        // By default the left button finishes the page; the right text and the right image share
        // onRightButtonClick.
        mBarView.findViewById(com.app.antmechanic.R.id.topBarLeft).setOnClickListener(this::onLeftButtonClick);
        mBarView.getRightTextView().setOnClickListener(this::onRightButtonClick);
        mBarView.getRightImageView().setOnClickListener(this::onRightButtonClick);
    }

    protected void initView() {
    }

    protected void setViewData() {
    }

    /** "${name}" becomes name of getAnnotationString(), else the intent extra name; other text stays. */
    protected String fill(String value) {
        // Only a value that is wholly "${...}" is filled; "id ${x}" stays as it is. Example:
        // "${order_id}" reads order_id from getAnnotationString's JSON, and when that is empty,
        // the intent extra order_id.
        if (value.startsWith("${") && value.endsWith("}")) {
            String name = value.substring(2, value.length() - 1);
            String annotation = new com.yn.framework.data.JSON(getAnnotationString()).getString(name);
            return StringUtil.isEmpty(annotation) ? getIntentString(name) : annotation;
        }
        return value;
    }

    /** A JSON whose values fill the "${name}" of @TopBar and @Layout before the intent extras. */
    public String getAnnotationString() {
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume right after creation is skipped, so subclasses react only to the page showing
        // again.
        if (mIsFirstResume) {
            mIsFirstResume = false;
        } else {
            notRunStartResume();
        }
    }

    /** Every resume but the first. */
    protected void notRunStartResume() {
    }

    public TopBarHeadView getBarView() {
        return mBarView;
    }

    public boolean isStatusBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    public void onLeftButtonClick(View v) {
        finish();
    }

    public void onRightButtonClick(View v) {
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    public void setClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    public View[] setClickListeners(int... ids) {
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = findViewById(ids[i]);
            views[i].setOnClickListener(this);
        }
        return views;
    }

    /** Also tags each view with its position. */
    public void setClickListenersAndSetTagNum(View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setTag(i);
            views[i].setOnClickListener(this);
        }
    }

    public void setClickListenersAndSetTagNum(int... ids) {
        for (int i = 0; i < ids.length; i++) {
            setClickListenersAndSetTagNum(findViewById(ids[i]));
            findViewById(ids[i]).setTag(i);
        }
    }

    public void setViewClickListener(int... ids) {
        setClickListeners(ids);
    }

    public void setViewVisible(int... ids) {
        for (int id : ids) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    public void setViewGone(int... ids) {
        for (int id : ids) {
            findViewById(id).setVisibility(View.GONE);
        }
    }

    public void setVisibleView(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    public void setVisibleView(int visibility, java.util.List<View> views) {
        setVisibleView(visibility, views.toArray(new View[0]));
    }

    public static void putExtras(Intent intent, Object... keyValues) {
        // Arguments are key, value pairs, and the i + 1 bound drops an odd last key. Example:
        // ("KEY_ID", 5, "flag", true) puts the int 5 and the boolean true.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String key = String.valueOf(keyValues[i]);
            Object value = keyValues[i + 1];
            if (value instanceof Integer) {
                intent.putExtra(key, (int) (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (boolean) (Boolean) value);
            } else if (value instanceof ArrayList) {
                intent.putStringArrayListExtra(key, (ArrayList<String>) value);
            } else if (value instanceof String[]) {
                intent.putExtra(key, (String[]) value);
            } else if (value instanceof Serializable && !(value instanceof String)) {
                intent.putExtra(key, (Serializable) value);
            } else {
                // Any other value is stored as its toString text, and null as a null string.
                intent.putExtra(key, value == null ? null : value.toString());
            }
        }
    }

    public void openNewActivity(Class<?> cls, Object... keyValues) {
        Intent intent = new Intent(this, cls);
        putExtras(intent, keyValues);
        startActivity(intent);
    }

    public void openNewActivityForResult(Class<?> cls, int requestCode, Object... keyValues) {
        Intent intent = new Intent(this, cls);
        putExtras(intent, keyValues);
        startActivityForResult(intent, requestCode);
    }

    /** Goes back to the page cls, closing those above it, and hands it data. */
    public void backActivity(Class<?> cls, Intent data) {
        Intent intent = new Intent(this, cls);
        if (data != null) {
            intent.putExtras(data);
        }
        // CLEAR_TOP with SINGLE_TOP brings an existing cls page to the front, closes the pages
        // above it and delivers the intent to its onNewIntent instead of recreating it. This page
        // then finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /** Goes back to the newest open page of one of classes, closing the pages above it and handing it data (onNewIntent); with none open, as backActivity(classes[0], data). */
    public void backActivity(Intent data, Class<?>... classes) {
        // Searches newest first and skips pages already finishing, so the newest live page of any
        // listed class is chosen.
        for (int i = PAGES.size() - 1; i >= 0; i--) {
            if (Arrays.asList(classes).contains(PAGES.get(i).getClass()) && !PAGES.get(i).isFinishing()) {
                // Iterates a copy, so PAGES can change while the pages above the match are
                // finished.
                for (YNCommonActivity page : new ArrayList<>(PAGES.subList(i + 1, PAGES.size()))) {
                    page.finish();
                }
                if (data != null) {
                    // Data is delivered by calling onNewIntent directly. With null data the page
                    // is only uncovered.
                    PAGES.get(i).onNewIntent(data);
                }
                return;
            }
        }
        // classes must not be empty, because classes[0] is the fallback.
        backActivity(classes[0], data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps PAGES to pages not yet destroyed, so backActivity does not pick one that is gone.
        PAGES.remove(this);
    }

    public String getIntentString(String key) {
        Bundle extras = getIntent().getExtras();
        // Any extra type is read back as text, so an int 5 becomes "5". A missing key, or an
        // intent with no extras, gives "".
        Object value = extras == null ? null : extras.get(key);
        return value == null ? "" : value.toString();
    }

    public int getIntentInt(String key) {
        // -1 when the extra is absent or is not an int.
        return getIntent().getIntExtra(key, -1);
    }

    public String getKeyId() {
        return getIntentString("KEY_ID");
    }

    public String getKeyTitle() {
        return getIntentString("KEY_TITLE");
    }

    public int getKeyType() {
        return getIntentInt("1");
    }

    public Context getContext() {
        return this;
    }

    public Handler getMainHandler() {
        // Made once on first use and bound to the main looper, so posts from any thread run on the
        // UI thread.
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    public void showProgressDialog() {
        // One dialog is made and then reused by later calls.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("加载中...");
        }
        mProgressDialog.show();
    }

    public void closeProgressDialog() {
        // Does nothing when no dialog was made or it is not showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showRemindBox(String[] buttons, String msg, String title) {
        showRemindBox(buttons, msg, title, -1);
    }

    /** As the 4-argument box; its only caller reads the last argument back as the id in the button callbacks. */
    public void showRemindBox(String[] buttons, CharSequence msg, String title, int id, int position) {
        showRemindBox(buttons, msg, title, position);
    }

    public void showRemindBox(String[] buttons, CharSequence msg, String title, int id) {
        // Made with the first box and reused, so the key listener is attached once.
        if (mRemindAlertDialog == null) {
            mRemindAlertDialog = new RemindAlertDialog(this);
            mRemindAlertDialog.setOnKeyListener(this::onKey);
        }
        mRemindAlertDialog.show(buttons, title, msg, id, (which, boxId) -> {
            // which 0 is the left button and 2 the right; other values reach neither hook. boxId
            // is the id that was passed to show.
            if (which == 0) {
                onRemindBoxLeftButtonClick(boxId);
            } else if (which == 2) {
                onRemindBoxRightButtonClick(boxId);
            }
            return false;
        });
    }

    public void closeRemind() {
        if (mRemindAlertDialog != null) {
            mRemindAlertDialog.close();
        }
    }

    protected void onRemindBoxLeftButtonClick(int id) {
    }

    protected void onRemindBoxRightButtonClick(int id) {
    }

    /** A key pressed while the remind box with this id shows. */
    public boolean onKey(DialogInterface dialog, int keyCode, int id, KeyEvent event) {
        return false;
    }

    /** Runs doBackground off the UI thread, then handlerMessage with its result on it. */
    public void startThreadRun(final Object... params) {
        // doBackground runs on the worker thread. Its result reaches handlerMessage only through
        // the post to the main handler.
        Runnable run = () -> {
            final Object result = doBackground(params);
            getMainHandler().post(() -> handlerMessage(result));
        };
        // True by default: the work joins the queue of the single static executor shared by every
        // page. Otherwise each call gets its own thread.
        if (isSingleThread()) {
            SINGLE_THREAD.execute(run);
        } else {
            new Thread(run).start();
        }
    }

    /** Progress of the work of startThreadRun; nothing listens by default. */
    protected void publishProgress(Object... values) {
    }

    /**
     * Runs off the UI thread, so it must not touch views; its return value goes to handlerMessage.
     */
    protected Object doBackground(Object... params) {
        return null;
    }

    protected void handlerMessage(Object result) {
    }

    protected boolean isSingleThread() {
        return true;
    }
}
