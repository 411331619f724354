/*
 * Renders text as a QR code Bitmap with ZXing in two ways: one with caller-chosen colours and
 * optional encoding hints, and one in fixed black and white with a logo painted over the centre.
 * Both encode the text to a BitMatrix, copy it into a row-major ARGB pixel array and then into a
 * new ARGB_8888 bitmap. MY_WIDTH is object-wide state that the logo method overwrites on every
 * call before using it as the logo's half-width.
 */
package com.norravo.ui_common

import android.graphics.Bitmap
import android.graphics.Matrix
import android.text.TextUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.Hashtable

/**
 * 二维码生成工具类
 *
 */
object QRCodeUtil {
    /**
     * Half the side of the centred logo square in pixels; createQRCodeWithLogo sets it to size /
     * 10 before reading it, so the initial 50 is never read by the code here.
     */
    private var MY_WIDTH = 50
    fun createQRCodeBitmap(
        content: String?, width: Int, height: Int,
        character_set: String?, error_correction_level: String?,
        margin: String?, color_black: Int, color_white: Int
    ): Bitmap? {
        // Null or empty content and negative sizes give null rather than an exception; zero sizes
        // pass these checks.
        if (TextUtils.isEmpty(content)) return null
        if (width < 0 || height < 0) return null
        try {
            /** 1.设置二维码相关配置,生成BitMatrix(位矩阵)对象 */
            val hints = Hashtable<EncodeHintType, String?>()
            // Each hint is added only when its string is non-empty, so missing ones leave ZXing's
            // defaults in place.
            if (!TextUtils.isEmpty(character_set)) hints[EncodeHintType.CHARACTER_SET] = character_set //字符转码格式

            if (!TextUtils.isEmpty(error_correction_level)) hints[EncodeHintType.ERROR_CORRECTION] =
                error_correction_level //错误纠正等级

            if (!TextUtils.isEmpty(margin)) hints[EncodeHintType.MARGIN] = margin //空白边距


            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            val bitMatrix: BitMatrix =
                QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)

            /** 3.创建像素点数据数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            val pixels = IntArray(width * height)
            // The pixel array is row-major: row i, column j lands at i * width + j, so width 300,
            // row 2, column 5 gives index 605; the matrix is read as (x = j, y = i).
            for (i in 0 until height) {
                for (j in 0 until width) {
                    if (bitMatrix[j, i]) {
                        //bitMatrix.get(x,y)方法返回true是黑色色块
                        pixels[i * width + j] = color_black //设置黑色
                    } else {
                        pixels[i * width + j] = color_white //设置白色
                    }
                }
            }

            /**
             * 4.创建Bitmap对象
             *
             * width:  二维码图片的宽度
             * height:  二维码图片的高度
             * config:  创建图片的配置项
             */
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            /** 5.为创建好的Bitmap对象设置像素点颜色数组。 */
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        } catch (e: Exception) {
            // Any exception during encoding or bitmap creation is printed, and the method falls
            // through to return null.
            e.printStackTrace()
        }
        return null
    }

    /**
     * create qrcode with logo image using zxing
     *
     * @param text
     * the content of qrcode
     * @param size
     * size of qrcode's length is as long as width
     * @param logo
     * logo image
     */
    fun createQRCodeWithLogo(text: String?, size: Int, logo: Bitmap): Bitmap? {
        var bitmap: Bitmap? = null
        if (TextUtils.isEmpty(text)) return null
        try {
            // For example, size 400 gives MY_WIDTH 40, so the logo fills an 80-pixel square.
            MY_WIDTH = size / 10
            val hst = Hashtable<EncodeHintType, Any>()
            hst[EncodeHintType.CHARACTER_SET] = "utf-8" //设置字符集
            hst[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            //设置二维码纠错级别，一般都是L的（M、Q、H纠错能力依次变强）
            val bitMatrix: BitMatrix =
                QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hst) //生成矩阵
            // The centre comes from the matrix dimensions, while the pixel loop below runs over
            // size.
            val width = bitMatrix.width
            val height = bitMatrix.height
            val halfW = width / 2
            val halfH = height / 2
            val m = Matrix()
            // These factors scale the logo to 2 * MY_WIDTH on each side; float division keeps
            // fractional scales, such as 80 / 200 = 0.4 for a 200-pixel-wide logo.
            val sx = (2 * MY_WIDTH / logo.width.toFloat())
            val sy = (2 * MY_WIDTH / logo.height.toFloat())
            m.setScale(sx, sy) //设置缩放信息
            //将logo图片按martix设置的信息缩放
            val scaledLogo = Bitmap.createBitmap(
                logo, 0, 0, logo.width, logo.height, m, false
            )
            val pixels = IntArray(size * size)
            for (y in 0 until size) {
                for (x in 0 until size) {
                    // The bounds are strict: with halfW 200 and MY_WIDTH 40, the logo covers x
                    // from 161 to 239, read from scaled-logo columns 1 to 79; every other pixel
                    // takes the QR module colour.
                    if (x > halfW - MY_WIDTH && x < halfW + MY_WIDTH && y > halfH - MY_WIDTH && y < halfH + MY_WIDTH) {
                        //该位置用于存放图片信息
                        //记录图片每个像素信息
                        pixels[y * size + x] = scaledLogo.getPixel(
                            x - halfW + MY_WIDTH, y - halfH + MY_WIDTH
                        )
                    } else {
                        if (bitMatrix[x, y]) {
                            // Set modules are opaque black and all others opaque white; this
                            // method takes no colour parameters.
                            pixels[y * size + x] = 0xff000000.toInt()
                        } else {
                            pixels[y * size + x] = 0xffffffff.toInt()
                        }
                    }
                }
            }
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return bitmap
    }
}
