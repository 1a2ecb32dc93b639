package com.yn.framework.activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** An activity's layout, the views it loads by themselves and their values ("${extra}" = that intent extra). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Layout {
    int layoutId() default 0;

    int[] httpId() default {};

    String[] values() default {};

    String[] values1() default {};
}
