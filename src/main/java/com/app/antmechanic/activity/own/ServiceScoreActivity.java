/*
 * Shows the worker's service score as a trend line of recent daily totals, per-item progress bars,
 * an animated overall score and a status message. A successful HTTP response is handed as text to
 * startThreadRun, and doBackground parses it into an Object[] pair of score models and chart
 * points. handlerMessage casts that pair back and fills the views. Only the first ScoreModel
 * drives the bars and the message, and only it receives per-item maxima and band widths. KEYS
 * fixes the item order used both when the bands are built and when they are read back.
 */
package com.app.antmechanic.activity.own;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.WebActivity;
import com.app.antmechanic.model.ScoreModel;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.statistical.BrokenLineView;
import com.app.antmechanic.view.statistical.ProgressBarView;
import com.app.antmechanic.view.statistical.ServiceScoreView;
import com.app.antmechanic.view.statistical.StatisticalCircleProgressView;
import com.google.gson.reflect.TypeToken;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.data.MyGson;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 服务评分
 */
@Layout(layoutId = R.layout.activity_service_score)
@TopBar(titleResourceId = R.string.ant_service_score, rightButtonString = "服务分说明")
public class ServiceScoreActivity extends YNAutomaticActivity {

    /**
     * Passed with each day's total to DataUtil.getNoZeroNum when the chart points are built.
     */
    public static int MAX_SCORE = 110;
    private ProgressBarView mInDoorProgressBarView;
    private ProgressBarView mBookTimeProgressBarView;
    private ProgressBarView mUserScoreProgressBar;
    private ProgressBarView mComplaintsProgressBar;
    private ProgressBarView mMoneyProgressBar;
    private List<BrokenLineView.Point> mPoints;
    private ServiceScoreView mServiceScoreView;
    private View mWarn2LayoutView;
    private TextView mWarn1TextView;
    private List<ScoreModel> mScoreModels;
    private String mSurplus;
    private StatisticalCircleProgressView mCircleProgressView;

    /**
     * JSON prefixes of the score items; handlerMessage uses indexes 0 to 3 for the booking-time,
     * door, user-score and complaints bars, in that order, so their positions must not change.
     */
    private String[] KEYS = new String[]{"yyjs", "smjs", "yzpf", "shts", "zbyj"};

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.layout};
    }

    @Override
    protected void initView() {
        super.initView();
        mInDoorProgressBarView = (ProgressBarView) findViewById(R.id.door);
        mBookTimeProgressBarView = (ProgressBarView) findViewById(R.id.bookTime);
        mUserScoreProgressBar = (ProgressBarView) findViewById(R.id.userScore);
        mComplaintsProgressBar = (ProgressBarView) findViewById(R.id.complaints);
        mMoneyProgressBar = (ProgressBarView) findViewById(R.id.money);
        mCircleProgressView = (StatisticalCircleProgressView) findViewById(R.id.statisticalCircleProgressView);
        mServiceScoreView = (ServiceScoreView) findViewById(R.id.serviceScoreView);
        mWarn1TextView = (TextView) findViewById(R.id.warn1);
        mWarn2LayoutView = findViewById(R.id.warn);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mServiceScoreView.setScrollViewTouchListener((ScrollView) findView(R.id.scrollView));
    }

    @Override
    public void onRightButtonClick(View v) {
        super.onRightButtonClick(v);
        WebActivity.open(this, "http://www.worker-portal.example/h5/worker/grade.html");
    }

    @Override
    public void onHttpSuccess(Object o, View view) {
        super.onHttpSuccess(o, view);
        // The raw response text goes to the worker run, where doBackground reads it back as
        // params[0].
        startThreadRun(o.toString());
    }

    @Override
    protected Object doBackground(Object... params) {
        // params[0] is the response text passed from onHttpSuccess.
        JSON tJSON = new JSON(params[0].toString());
        List<ScoreModel> tScoreModels = new MyGson().fromJson(tJSON.getString("data"), new TypeToken<List<ScoreModel>>() {
        }.getType());
        JSON levelJSON = new JSON(tJSON.getString("level"));
        List<BrokenLineView.Point> tPoints = new ArrayList<>();
        // The chart shows at most the first 30 models, or fewer when the list is shorter.
        int tLength = 30;
        int tI = 0;
        if (tLength > tScoreModels.size()) {
            tLength = tScoreModels.size();
        }
        for (tI = 0; tI < tLength; ++tI) {
            ScoreModel model = tScoreModels.get(tI);
            // A model without info plots as a total of 0 rather than failing.
            int tTotal = model.getInfo() == null ? 0 : model.getInfo().getTotal();
            // Points are inserted at the front with x = tLength-1-tI, so the list ends up in
            // ascending x with the first model rightmost. With 3 models, model 0 gets x=2, model 1
            // gets x=1 and model 2 gets x=0, giving the order x=0, 1, 2.
            tPoints.add(0, new BrokenLineView.Point(tLength - 1 - tI, DataUtil.getNoZeroNum(tTotal, MAX_SCORE)));
        }
        mSurplus = tJSON.getString("surplus");
        // The bands are built only for a non-empty list, and handlerMessage returns early in the
        // empty case, so it never reads maps that were never filled.
        if (tScoreModels.size() != 0) {
            ScoreModel model = tScoreModels.get(0);
            if (model.getInfo() == null) { // a day not yet scored: all items 0
                model.setInfo(new ScoreModel.Info());
            }
            for (String tKEY : KEYS) {
                // Each item has three cumulative maxima at "<key>.l_0.max" to "l_2.max", stored as
                // band widths. For example, maxima 20, 40 and 60 give tLevel {20, 20, 20} and a
                // maxMap entry of 60.
                Integer[] tLevel = new Integer[3];
                Integer tOld = 0, tNew = 0;
                for (int tJ = 0; tJ < 3; ++tJ) {
                    tOld = tNew;
                    tNew = StringUtil.parseInt(levelJSON.getStrings(tKEY + ".l_" + tJ + ".max"));
                    tLevel[tJ] = tNew - tOld;
                }
                model.getInfo().getMaxLengths().put(tKEY, tLevel);
                model.getInfo().getMaxMap().put(tKEY, tNew);
            }
        }
        // handlerMessage expects the models at index 0 and the points at index 1.
        return new Object[]{tScoreModels, tPoints};
    }

    @Override
    protected void handlerMessage(Object msg) {
        super.handlerMessage(msg);
        Object[] tObject = (Object[]) msg;
        mScoreModels = (List<ScoreModel>) tObject[0];
        mPoints = (List<BrokenLineView.Point>) tObject[1];

        // With no score data, the views keep their layout defaults.
        if (mScoreModels.size() == 0) {
            return;
        }
        mServiceScoreView.setPoints(mPoints);
        ScoreModel model = mScoreModels.get(0);
        ScoreModel.Info tInfo = model.getInfo();
        Map<String, Integer> maxMap = tInfo.getMaxMap();
        Map<String, Integer[]> maxLengths = tInfo.getMaxLengths();
        // This first-model total picks the status message below, while the circle shows a
        // different value.
        int tMaskScore = model.getTotal();

        mBookTimeProgressBarView.setProgress(tInfo.getYyjs(), maxMap.get(KEYS[0]), toInt(maxLengths.get(KEYS[0])));
        mInDoorProgressBarView.setProgress(tInfo.getSmjs(), maxMap.get(KEYS[1]), toInt(maxLengths.get(KEYS[1])));
        mUserScoreProgressBar.setProgress(tInfo.getYzpf(), maxMap.get(KEYS[2]), toInt(maxLengths.get(KEYS[2])));
        mComplaintsProgressBar.setProgress(tInfo.getShts(), maxMap.get(KEYS[3]), toInt(maxLengths.get(KEYS[3])));
        // The money bar shows either full, at 100 of 100, or a title value of 0, and never a
        // partial value.
        if(UserInfo.isZhiMoney()){
            mMoneyProgressBar.setNoShowTitle(false, 100);
            mMoneyProgressBar.setProgress(100, 100);
        }else{
            mMoneyProgressBar.setNoShowTitle(false, 0);
        }

        // The animated circle takes the grade total cached in UserInfo, not the total from this
        // response.
        int tTotal = StringUtil.parseInt(UserInfo.getUserMode().getWorkInfo().getGradeTotal());
        mCircleProgressView.setAnimationScore(tTotal);

        // The extra warning layout is hidden unless the score is under 60 and surplus is not "-1".
        mWarn2LayoutView.setVisibility(View.GONE);
        // Thresholds on tMaskScore: 59 gives the low-score branch, 75 the normal period, and 90 or
        // more the accelerated period.
        if (tMaskScore < 60) {
            if ("-1".equals(mSurplus)) {
                mWarn1TextView.setText(R.string.ant_not_get_order);
                mWarn2LayoutView.setVisibility(View.GONE);
            } else {
                mWarn1TextView.setText(R.string.ant_service_score_1);
                mWarn2LayoutView.setVisibility(View.VISIBLE);
            }
        } else if (tMaskScore < 90) {
            mWarn1TextView.setText("您现在处于【正常期】，\n达到90分以上，获取优先派单权。");
        } else {
            mWarn1TextView.setText("您现在处于【加速期】,\n享有城市优先订单权。");
        }
    }

    /**
     * Unboxes the band widths for ProgressBarView. Every element must be non-null; doBackground
     * fills all three for each key.
     */
    private int[] toInt(Integer[] pIntegers) {
        int[] tInts = new int[pIntegers.length];
        for (int i = 0; i < tInts.length; ++i) {
            tInts[i] = pIntegers[i];
        }
        return tInts;
    }
}
