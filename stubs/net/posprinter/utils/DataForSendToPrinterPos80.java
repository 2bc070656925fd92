// Stands in for the Xprinter SDK's ESC/POS command builder (80 mm printers), written from the
// public ESC/POS command set.
package net.posprinter.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class DataForSendToPrinterPos80 {
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final byte LF = 0x0A;

    /** ESC @ */
    public static byte[] initializePrinter() {
        return new byte[]{ESC, 0x40};
    }

    /** ESC SP n: right-side character spacing. */
    public static byte[] setCharRightSpace(int n) {
        return new byte[]{ESC, 0x20, (byte) n};
    }

    /** ESC a n: 0 left, 1 centre, 2 right. */
    public static byte[] selectAlignment(int n) {
        return new byte[]{ESC, 0x61, (byte) n};
    }

    /** GS ! n: width and height magnification. */
    public static byte[] selectCharacterSize(int n) {
        return new byte[]{GS, 0x21, (byte) n};
    }

    /** LF */
    public static byte[] printAndFeedLine() {
        return new byte[]{LF};
    }

    /** ESC ! n: print mode. */
    public static byte[] selectPrintModel(int n) {
        return new byte[]{ESC, 0x21, (byte) n};
    }

    /** GS H n: HRI position (0 none, 1 above, 2 below, 3 both). */
    public static byte[] selectHRICharacterPrintPosition(int n) {
        return new byte[]{GS, 0x48, (byte) n};
    }

    /** GS w n: module width. */
    public static byte[] setBarcodeWidth(int n) {
        return new byte[]{GS, 0x77, (byte) n};
    }

    /** GS h n: barcode height in dots. */
    public static byte[] setBarcodeHeight(int n) {
        return new byte[]{GS, 0x68, (byte) n};
    }

    /** ESC E n: bold on (1) or off (0). */
    public static byte[] selectOrCancelBoldModel(int n) {
        return new byte[]{ESC, 0x45, (byte) n};
    }

    /** ESC $ nL nH: absolute print position. */
    public static byte[] setAbsolutePrintPosition(int nL, int nH) {
        return new byte[]{ESC, 0x24, (byte) nL, (byte) nH};
    }

    /** GS V m n: cut mode m, feed n for the modes that take it. */
    public static byte[] selectCutPagerModerAndCutPager(int m, int n) {
        return new byte[]{GS, 0x56, (byte) m, (byte) n};
    }

    /** GS k m n d1..dn: barcode system m (65-73), n data bytes. */
    public static byte[] printBarcode(int m, int n, String content) {
        byte[] data = content.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(GS);
        out.write(0x6B);
        out.write(m);
        out.write(n);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    /**
     * Read as GS H hriPosition, GS f hriFont, GS w width, GS h height, then GS k m n data.
     */
    public static byte[] printBarcode(int hriPosition, int hriFont, int width, int height, int m, int n, String content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] settings = {GS, 0x48, (byte) hriPosition, GS, 0x66, (byte) hriFont,
                GS, 0x77, (byte) width, GS, 0x68, (byte) height};
        out.write(settings, 0, settings.length);
        byte[] barcode = printBarcode(m, n, content);
        out.write(barcode, 0, barcode.length);
        return out.toByteArray();
    }

    /**
     * GS v 0 m xL xH yL yH d...: the bitmap as a black/white raster centred in width pixels. A
     * pixel is black when its luminance, with transparency counted as white, is below 128. Rows
     * are padded to whole bytes, most significant bit leftmost, 1 black.
     */
    public static byte[] printRasterBmp(int m, Bitmap bitmap, BitmapToByteData.BmpType bmpType,
                                        BitmapToByteData.AlignType alignType, int width) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        int left = (width - bw) / 2;
        int[] pixels = new int[bw * bh];
        bitmap.getPixels(pixels, 0, bw, 0, 0, bw, bh);

        byte[] out = new byte[8 + bytesPerRow * bh];
        out[0] = GS;
        out[1] = 0x76;
        out[2] = 0x30;
        out[3] = (byte) m;
        out[4] = (byte) (bytesPerRow & 0xFF);
        out[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        out[6] = (byte) (bh & 0xFF);
        out[7] = (byte) ((bh >> 8) & 0xFF);
        for (int y = 0; y < bh; y++) {
            for (int x = 0; x < width; x++) {
                int sx = x - left;
                if (sx < 0 || sx >= bw || !isBlack(pixels[y * bw + sx]))
                    continue;
                out[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
            }
        }
        return out;
    }

    private static boolean isBlack(int color) {
        int a = Color.alpha(color);
        int lum = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        // Blended over white, so a transparent pixel is white.
        int grey = (lum * a + 255 * (255 - a)) / 255;
        return grey < 128;
    }
}
