/*
 * Holds order key "1", meaning add-on items allow extra money.
 */
package com.app.antmechanic.util.order;

public class OrderKey {
    public static String KEY_IS_ADD_MONEY = "1"; //增项可追加金额
}
