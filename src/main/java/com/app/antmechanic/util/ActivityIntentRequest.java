/*
 * Integer request codes, numbered consecutively from 0x301 so each one is distinct.
 */
package com.app.antmechanic.util;

public class ActivityIntentRequest {

    public static int A_BOOK_TIME = 0x301;
    public static int A_HANG_GUA = 0x302;
    public static int A_K_S_RESULT = 0x303;
    public static final int ACTIVITY_RESULT_REFRESH = 0x304;
    public static final int ACTIVITY_WEI_CHAT_LOGIN = 0x305;
}
