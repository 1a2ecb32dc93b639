/*
 * Built entirely from its annotations: the rules layout, its request bound to R.id.layout3, and
 * the title resource.
 */
package com.app.antmechanic.activity.rewards;

import com.app.antmechanic.R;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;

@Layout(layoutId = R.layout.activity_rewards_rule, httpId = R.id.layout3)
@TopBar(titleResourceId = R.string.ant_record_rule)
public class RewardsRuleActivity extends YNAutomaticActivity {
}
