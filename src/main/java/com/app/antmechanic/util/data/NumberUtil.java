/*
 * Adds, subtracts and multiplies through BigDecimal to avoid binary rounding error. Doubles go in
 * through Double.toString, so add(0.1, 0.2) gives 0.3 rather than 0.30000000000000004. Each result
 * is converted back to double.
 */
package com.app.antmechanic.util.data;

import java.math.BigDecimal;

// 数字处理工具类
public class NumberUtil {

	/**
	 * 精确加
	 */
	public static double add(double v1, double v2){
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	/**
	 * 精确加
	 */
	public static double add(double... v){
		// At least one argument is required; an empty array throws ArrayIndexOutOfBoundsException
		// here.
		BigDecimal one = new BigDecimal(Double.toString(v[0]));
		BigDecimal temp;
		for(int i = 1;i<v.length;i++){
			temp = new BigDecimal(Double.toString(v[i]));
			one =one.add(temp);
		}
		
		return one.doubleValue();
	}

	/**
	 * 精确乘法
	 */
	public static double multiplication(String one, String two) {
		// Takes decimal strings; a string that is not a number makes BigDecimal throw
		// NumberFormatException.
		BigDecimal b1 = new BigDecimal(one);
		BigDecimal b2 = new BigDecimal(two);
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * 精确减
	 */
	public static double sub(double v1, double v2){
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}
}
