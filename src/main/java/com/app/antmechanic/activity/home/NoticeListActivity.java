/*
 * Shows a notice list loaded through the list view named in the annotation. Tapping an item stores
 * "1" under a per-notice key built from its public_notice_id before the base class handles the
 * click.
 */
package com.app.antmechanic.activity.home;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.fragment.home.NeedDealReplyFragment;
import com.app.antmechanic.util.data.PersonUserInfo;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.JSON;

@Layout(layoutId = R.layout.activity_notice_list, httpId = R.id.noticeListView)
@TopBar(titleResourceId = R.string.ant_notice_device)
public class NoticeListActivity extends YNAutomaticActivity {
    @Override
    public boolean onItemClick(View view, int index, Object value) {
        // The cast assumes every item in this list is a JSON object; another type throws
        // ClassCastException.
        JSON json = (JSON) value;
        PersonUserInfo.putUserValue(NeedDealReplyFragment.getNoticeKey(json.getString("public_notice_id")), "1");
        return super.onItemClick(view, index, value);
    }
}
