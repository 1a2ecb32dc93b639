/*
 * Shared key names for passing a processed picture's result type, bitmap, URI or file path, and
 * its options such as auto rotation, between screens.
 */
package com.app.antmechanic.activity.util;

/**
 *  图片处理接口
 */

public interface PictureInterface {

    //键
    String DATA_OUT = "data_out";
    String DATA_OUT_TYPE = "data_out_type";
    String DATA_OUT_BITMAP = "data_out_bitmap";//返回最终图片bitmap
    String DATA_OUT_URI = "data_out_uri";//返回最终图片uri
    String DATA_OUT_FILE = "data_out_file";//返回最终图片文件路劲

    String DATA_OPTIONS = "data_options";
    String PARAM_AUTO_ROTATE = "auto_rotate";//根据图片质量自动选择最优角度
}
