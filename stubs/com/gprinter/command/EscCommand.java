package com.gprinter.command;

import android.graphics.Bitmap;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * Stands in for the Gainscha printer command SDK: its ESC/POS receipt command builder, with the
 * members this project calls. Each add... appends standard ESC/POS bytes; text is sent in GB18030.
 */
public class EscCommand {

    private static final Charset GB18030 = Charset.forName("GB18030");

    private final Vector<Byte> command = new Vector<Byte>();

    public enum ENABLE {
        OFF(0), ON(1);

        final byte value;

        ENABLE(int value) {
            this.value = (byte) value;
        }
    }

    public enum FONT {
        FONTA(0), FONTB(1);

        final byte value;

        FONT(int value) {
            this.value = (byte) value;
        }
    }

    public enum HRI_POSITION {
        NO_PRINT(0), ABOVE(1), BELOW(2), ABOVE_AND_BELOW(3);

        final byte value;

        HRI_POSITION(int value) {
            this.value = (byte) value;
        }
    }

    public enum JUSTIFICATION {
        LEFT(0), CENTER(1), RIGHT(2);

        final byte value;

        JUSTIFICATION(int value) {
            this.value = (byte) value;
        }
    }

    public Vector<Byte> getCommand() {
        return command;
    }

    // ESC @
    public void addInitializePrinter() {
        add(0x1B, 0x40);
    }

    // ESC d n
    public void addPrintAndFeedLines(byte n) {
        add(0x1B, 0x64, n);
    }

    // LF
    public void addPrintAndLineFeed() {
        add(0x0A);
    }

    // ESC a n
    public void addSelectJustification(JUSTIFICATION justification) {
        add(0x1B, 0x61, justification.value);
    }

    // ESC ! n: bit 0 font B, bit 3 emphasized, bit 4 double height, bit 5 double width, bit 7 underline
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth,
                                    ENABLE underline) {
        int n = font.value
                | (emphasized == ENABLE.ON ? 0x08 : 0)
                | (doubleHeight == ENABLE.ON ? 0x10 : 0)
                | (doubleWidth == ENABLE.ON ? 0x20 : 0)
                | (underline == ENABLE.ON ? 0x80 : 0);
        add(0x1B, 0x21, n);
    }

    // ESC M n
    public void addSelectCharacterFont(FONT font) {
        add(0x1B, 0x4D, font.value);
    }

    public void addText(String text) {
        addRaw(text.getBytes(GB18030));
    }

    // GS H n
    public void addSelectPrintingPositionForHRICharacters(HRI_POSITION position) {
        add(0x1D, 0x48, position.value);
    }

    // GS h n
    public void addSetBarcodeHeight(byte height) {
        add(0x1D, 0x68, height);
    }

    // GS w n
    public void addSetBarcodeWidth(byte width) {
        add(0x1D, 0x77, width);
    }

    /**
     * Prefixes the content with "{B", which selects CODE128 code set B for addCODE128.
     */
    public String genCodeB(String content) {
        return "{B" + content;
    }

    // GS k 73 n d1...dn
    public void addCODE128(String data) {
        byte[] bytes = data.getBytes(GB18030);
        add(0x1D, 0x6B, 73, bytes.length);
        addRaw(bytes);
    }

    // GS ( k, QR function 169: error correction level (48 L, 49 M, 50 Q, 51 H)
    public void addSelectErrorCorrectionLevelForQRCode(byte level) {
        add(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x45, level);
    }

    // GS ( k, QR function 167: module size in dots
    public void addSelectSizeOfModuleForQRCode(byte size) {
        add(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, size);
    }

    // GS ( k, QR function 180: store the data in the symbol storage area
    public void addStoreQRCodeData(String content) {
        byte[] bytes = content.getBytes(GB18030);
        int length = bytes.length + 3;
        add(0x1D, 0x28, 0x6B, length & 0xFF, length >> 8, 0x31, 0x50, 0x30);
        addRaw(bytes);
    }

    // GS ( k, QR function 181: print the stored symbol
    public void addPrintQRCode() {
        add(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30);
    }

    // ESC p m t1 t2: drawer kick pulse on pin m
    public void addGeneratePlus(LabelCommand.FOOT foot, byte t1, byte t2) {
        add(0x1B, 0x70, foot.value, t1, t2);
    }

    // GS V 0: full cut
    public void addCutPaper() {
        add(0x1D, 0x56, 0);
    }

    public void addUserCommand(byte[] bytes) {
        addRaw(bytes);
    }

    // GS v 0 m xL xH yL yH d1...dk
    public void addRastBitImage(Bitmap bitmap, int width, int mode) {
        byte[] data = raster(bitmap, width);
        int widthBytes = (width + 7) / 8;
        int height = data.length / widthBytes;
        add(0x1D, 0x76, 0x30, mode, widthBytes & 0xFF, widthBytes >> 8, height & 0xFF, height >> 8);
        addRaw(data);
    }

    /**
     * Scales the bitmap to width dots (nearest pixel, height in proportion) and packs it in rows of
     * (width + 7) / 8 bytes, leftmost dot in the high bit, 1 = black: opaque pixels with luminance
     * below 128. Transparent pixels are white. Shared with LabelCommand and CpclCommand.
     */
    static byte[] raster(Bitmap bitmap, int width) {
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        int height = Math.max(1, Math.round((float) srcHeight * width / srcWidth));
        int[] pixels = new int[srcWidth * srcHeight];
        bitmap.getPixels(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int widthBytes = (width + 7) / 8;
        byte[] data = new byte[widthBytes * height];
        for (int y = 0; y < height; y++) {
            int row = y * srcHeight / height * srcWidth;
            for (int x = 0; x < width; x++) {
                int p = pixels[row + x * srcWidth / width];
                int luminance = (299 * ((p >> 16) & 0xFF) + 587 * ((p >> 8) & 0xFF) + 114 * (p & 0xFF)) / 1000;
                if ((p >>> 24) >= 128 && luminance < 128) {
                    data[y * widthBytes + x / 8] |= 0x80 >> (x % 8);
                }
            }
        }
        return data;
    }

    private void add(int... bytes) {
        for (int b : bytes) {
            command.add((byte) b);
        }
    }

    private void addRaw(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }
}
