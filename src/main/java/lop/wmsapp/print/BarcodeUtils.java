/*
 * Renders text as a barcode image with ZXing. getBitmapBarcode encodes the text into a bit matrix
 * and paints it black on white. getBase64Barcode compresses that bitmap to PNG and wraps it as a
 * data URI. Both return null when encoding fails.
 */
package lop.wmsapp.print;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class BarcodeUtils {
    public static String getBase64Barcode(String content, BarcodeFormat format, int width, int height) {
        String base64Image = null;
        Bitmap bitmap = getBitmapBarcode(content, format, width, height);
        // Null from getBitmapBarcode means the encoder threw a WriterException.
        if (bitmap == null) return null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            // Base64.DEFAULT wraps the encoded text with line breaks.
            base64Image = "data:image/png;base64," + Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64Image;
    }

    public static Bitmap getBitmapBarcode(String content, BarcodeFormat format, int width, int height) {
        Bitmap bitmap = null;
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        // Error-correction level H and UTF-8 are passed as hints to the writer for the chosen
        // format.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        //字符编码
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            BitMatrix matrix = writer.encode(content, format, width, height, hints);
            // The matrix may be larger than the requested width and height when the code needs
            // more modules, so the bitmap takes the matrix size.
            int w = matrix.getWidth(); // 得到位图宽度
            int h = matrix.getHeight(); // 得到位图高度
            // Pixels are row-major: with w = 100, the point x = 3, y = 2 sits at 2 * 100 + 3 =
            // 203.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * w + x] = Color.BLACK;
                    } else {
                        pixels[y * w + x] = Color.WHITE;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
