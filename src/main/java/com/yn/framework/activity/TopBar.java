package com.yn.framework.activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The title bar of an activity; the right button is a text, or an image when its resource is a drawable, with the text beside it when both are given. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TopBar {
    int titleResourceId() default 0;

    String titleString() default "";

    String rightButtonString() default "";

    /**
     * initTopBarView checks the resource type: a "drawable" becomes the image, and any other type
     * is read as the button text.
     */
    int rightButtonResourceId() default 0;
}
