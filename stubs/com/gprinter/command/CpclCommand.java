package com.gprinter.command;

import android.graphics.Bitmap;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * Stands in for the Gainscha printer command SDK: its CPCL command builder, with the members this
 * project calls. Each add... appends one CPCL command line ending in CR LF; text is sent in GB18030.
 */
public class CpclCommand {

    private static final Charset GB18030 = Charset.forName("GB18030");

    private final Vector<Byte> command = new Vector<Byte>();

    public enum ALIGNMENT {
        LEFT, CENTER, RIGHT
    }

    public enum TEXT_FONT {
        FONT_0(0), FONT_1(1), FONT_2(2), FONT_4(4), FONT_5(5), FONT_6(6), FONT_7(7), FONT_13(13);

        final int value;

        TEXT_FONT(int value) {
            this.value = value;
        }
    }

    public enum COMMAND {
        BARCODE, VBARCODE
    }

    public enum CPCLBARCODETYPE {
        CODE128("128");

        final String value;

        CPCLBARCODETYPE(String value) {
            this.value = value;
        }
    }

    public Vector<Byte> getCommand() {
        return command;
    }

    // ! offset horizontalDpi verticalDpi height quantity
    public void addInitializePrinter(int height, int quantity) {
        add("! 0 200 200 " + height + " " + quantity + "\r\n");
    }

    public void addJustification(ALIGNMENT alignment) {
        add(alignment.name() + "\r\n");
    }

    public void addSetmag(int width, int height) {
        add("SETMAG " + width + " " + height + "\r\n");
    }

    // TEXT font size x y text, size 0
    public void addText(TEXT_FONT font, int x, int y, String text) {
        add("TEXT " + font.value + " 0 " + x + " " + y + " " + text + "\r\n");
    }

    // EG widthBytes height x y hex data, 1 bit = black dot
    public void addEGraphics(int x, int y, int width, Bitmap bitmap) {
        byte[] data = EscCommand.raster(bitmap, width);
        int widthBytes = (width + 7) / 8;
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        add("EG " + widthBytes + " " + data.length / widthBytes + " " + x + " " + y + " " + hex + "\r\n");
    }

    // BARCODE-TEXT font size offset: human-readable text under the following barcodes, size 0
    public void addBarcodeText(int font, int offset) {
        add("BARCODE-TEXT " + font + " 0 " + offset + "\r\n");
    }

    // {BARCODE|VBARCODE} type width ratio height x y data, narrow width 1, ratio 1
    public void addBarcode(COMMAND barcodeCommand, CPCLBARCODETYPE type, int height, int x, int y, String text) {
        add(barcodeCommand.name() + " " + type.value + " 1 1 " + height + " " + x + " " + y + " " + text + "\r\n");
    }

    // B QR x y M 2 U 6 / MA,data / ENDQR: model 2, unit 6, error level M, automatic data mode
    public void addBQrcode(int x, int y, String text) {
        add("B QR " + x + " " + y + " M 2 U 6\r\nMA," + text + "\r\nENDQR\r\n");
    }

    public void addPrint() {
        add("PRINT\r\n");
    }

    private void add(String text) {
        for (byte b : text.getBytes(GB18030)) {
            command.add(b);
        }
    }
}
