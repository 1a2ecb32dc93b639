/*
 * A five-star rating view inflated from a layout, with a score label beside the stars. The
 * constructor reads a scoreType attribute that sets how setScore writes the label: 0 gives a
 * money-formatted number, 1 gives a text from the ant_start_score array. It also reads a
 * hiddenStart flag that makes unfilled stars disappear instead of showing the empty image.
 * setScore redraws stars and label on each call, and the constructor calls it once with "0".
 */
package com.app.antmechanic.view.own;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.data.DataUtil;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.StringUtil;

public class OwnStartView extends FrameLayout {
  /**
   * Filled in the constructor in the order of mStartIds, so index i holds the view with id
   * start(i+1).
   */
  private ImageView[] mStartViews = new ImageView[5];
  private final int[] mStartIds = new int[]{
    R.id.start1, R.id.start2, R.id.start3, R.id.start4, R.id.start5
  };
  private TextView mScoreTextView;
  private boolean isHiddenStart = false;
  private int mType;
  private String[] mArray;

  public OwnStartView(@NonNull Context context) {
    super(context);
  }

  public OwnStartView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OwnStartView);
    mType = array.getInt(R.styleable.OwnStartView_scoreType, 0);
    if (mType == 1) {
      mArray = ContextManager.getArrayString(R.array.ant_start_score);
    }
    isHiddenStart = array.getBoolean(R.styleable.OwnStartView_hiddenStart, false);
    array.recycle();
    LayoutInflater.from(context).inflate(R.layout.view_all_start, this);
    for (int i = 0; i < mStartViews.length; i++) {
      mStartViews[i] = (ImageView) findViewById(mStartIds[i]);
    }
    mScoreTextView = (TextView) findViewById(R.id.score);
    setScore("0");
  }

  public void setScore(String scoreString) {
    // The score is in tenths: "3.6" gives 36, that is 3 full stars and remainder 6, so star 4 is
    // also full because 6 ≥ 5. "3.2" puts the partial-star image on star 4. The remaining stars
    // get the empty image or are hidden.
    int score = (int) (StringUtil.parseFloat(scoreString) * 10);
    int no_all_start = score / 10;
    for (int i = 0; i < no_all_start; i++) {
      mStartViews[i].setImageResource(R.drawable.ant_start_all);
    }
    if (no_all_start < mStartViews.length) {
      score = score % 10;
      if (score >= 5) {
        mStartViews[no_all_start].setImageResource(R.drawable.ant_start_all);
      } else if (score > 0) {
        mStartViews[no_all_start].setImageResource(R.drawable.ant_start_ban);
      }
      for (int i = no_all_start + (score > 0 ? 1 : 0); i < mStartViews.length; i++) { // after the partial star
        if (isHiddenStart) {
          mStartViews[i].setVisibility(View.GONE);
        } else {
          mStartViews[i].setImageResource(R.drawable.ant_start_no);
        }
      }
    }
    if (mType == 0) {
      scoreString = DataUtil.getMoneyString(scoreString);
      // Drops the last character of the formatted string before display.
      int index = scoreString.length() - 1;
      mScoreTextView.setText(scoreString.substring(0, index));
    } else if (mType == 1) {
      score = StringUtil.parseInt(scoreString);
      // Clamped into the array's range: a value past the end shows the last text, and a negative
      // one shows the first.
      if (score >= mArray.length) {
        score = mArray.length - 1;
      } else if (score < 0) {
        score = 0;
      }
      mScoreTextView.setText(mArray[score]);
    }
  }

  public void hiddenScore() {
    isHiddenStart = true;
    mScoreTextView.setVisibility(View.GONE);
  }
}
