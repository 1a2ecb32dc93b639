/*
 * Has no body of its own: its layout, the list view used for HTTP loading, the request value "21"
 * and its title are all set through class annotations.
 */
package com.app.antmechanic.activity.grabsheet;

import com.app.antmechanic.R;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;

@Layout(layoutId = R.layout.activity_grab_sheet, httpId = R.id.grabSheetListView, values = "21")
@TopBar(titleString = "需接单")
public class GrabSheetActivity extends YNAutomaticActivity {
}
