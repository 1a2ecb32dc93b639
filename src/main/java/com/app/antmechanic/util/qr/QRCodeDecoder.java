/*
 * Builds a square black-and-white QR code bitmap with ZXing and can overlay a logo at its centre,
 * scaled to one fifth of the code's width. createQRImage encodes the content and paints the
 * pixels, then passes the result to addLogo when a logo is given. addLogo composes both images
 * onto a new bitmap.
 */
package com.app.antmechanic.util.qr;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码创建
 */
public class QRCodeDecoder {

    /**
     * @param content 字符串内容
     * @param widthPix 图片宽度和高度
     * @param headBitmap 中间的logo，可为null
     * @return Bitmap 二维码图片
     */
    public static Bitmap createQRImage(String content, int widthPix, Bitmap headBitmap) {
        try {
            // 配置参数
            Map map = new HashMap();
            // High error correction lets the code still scan when the logo covers its centre.
            map.put(EncodeHintType.CHARACTER_SET, "utf-8");
            map.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 生成二维矩阵,编码时要指定大小,否则不清晰
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, widthPix, map);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[widthPix * widthPix];
            for (int y = 0; y < widthPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // Set modules become opaque black, the rest opaque white.
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, widthPix,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, widthPix);
            if (headBitmap != null) {
                return addLogo(bitmap, headBitmap);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only when encoding throws WriterException.
        return null;
    }

    private static Bitmap addLogo(Bitmap bitmap, Bitmap logo) {
        if (bitmap == null) {
            return null;
        }
        if (logo == null) {
            return bitmap;
        }
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        int lWidth = logo.getWidth();
        int lHeight = logo.getHeight();
        // An empty base gives null; an empty logo leaves the code unchanged.
        if (bWidth == 0 || bHeight == 0) {
            return null;
        }
        if (lWidth == 0 || lHeight == 0) {
            return bitmap;
        }

        // Scale that makes the logo one fifth of the code width. Example: a 500 px code and a 200
        // px logo give 500 / 5 / 200 = 0.5, so the logo is drawn 100 px wide.
        float matrix = 1.0f * bWidth * 1 / 5 / lWidth;
        Bitmap newBitmap = Bitmap.createBitmap(bWidth, bHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);//先画大图
            // Scaling about the centre keeps the logo centred: in the example, the logo drawn at
            // 150..350 maps to 200..300.
            canvas.scale(matrix, matrix, bWidth / 2, bHeight / 2);//再缩放小bitmap
            canvas.drawBitmap(logo, (bWidth - lWidth) / 2, (bHeight - lHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);//保存
            canvas.restore();
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }
        return newBitmap;

    }


}
