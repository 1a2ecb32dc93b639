/*
 * Base screen for order pages: after the views are found it attaches a TopBarController, which
 * subclasses reach through mBarController. Picked image paths are ignored unless a subclass
 * overrides selectImagePath.
 */
package com.app.antmechanic.activity.order;

import com.app.antmechanic.activity.util.PictureActivity;
import com.app.antmechanic.controller.TopBarController;

public class BaseOrderActivity extends PictureActivity {
    protected TopBarController mBarController;

    @Override
    protected void initView() {
        super.initView();
        mBarController = new TopBarController(this);
    }

    @Override
    protected void selectImagePath(String path) {

    }
}
