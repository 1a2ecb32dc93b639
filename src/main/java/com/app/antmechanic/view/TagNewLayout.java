/*
 * Wraps a TagController built from the view_item_tag layout, with this layout as its container.
 * init, packUp and packDown only forward to it, and both pack calls pass the fixed value 2.
 */
package com.app.antmechanic.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.app.antmechanic.R;
import com.app.antmechanic.controller.TagController;

public class TagNewLayout extends LinearLayout {
    private TagController mController;

    public TagNewLayout(Context context) {
        this(context, null);
    }

    public TagNewLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mController = new TagController(R.layout.view_item_tag, context, this);
    }

    public void init(String[] strings){mController.init(strings);}
    public void packUp(){mController.packUp(2);}
    public void packDown(){mController.packDown(2);}

}
