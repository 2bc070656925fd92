/*
 * Builds TSPL label jobs as bytes: each method formats one command and appends its encoded bytes
 * to one Vector, which getCommand returns without copying, so commands go out in the order the
 * methods were called.
 */
package com.gprinter.command;

import android.graphics.Bitmap;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * Stands in for the Gainscha printer command SDK: its TSPL label command builder, with the members
 * this project calls. Each add... appends one TSPL command line ending in CR LF; text is sent in
 * GB18030 unless a charset is given. Sizes are in mm, positions in dots.
 */
public class LabelCommand {

    private static final Charset GB18030 = Charset.forName("GB18030");

    private final Vector<Byte> command = new Vector<Byte>();

    public enum DIRECTION {
        FORWARD(0), BACKWARD(1);

        final int value;

        DIRECTION(int value) {
            this.value = value;
        }
    }

    public enum MIRROR {
        NORMAL(0), MIRROR(1);

        final int value;

        MIRROR(int value) {
            this.value = value;
        }
    }

    public enum RESPONSE_MODE {
        ON, OFF, BATCH
    }

    public enum DENSITY {
        DNESITY0(0), DNESITY1(1), DNESITY2(2), DNESITY3(3), DNESITY4(4), DNESITY5(5), DNESITY6(6), DNESITY7(7),
        DNESITY8(8), DNESITY9(9), DNESITY10(10), DNESITY11(11), DNESITY12(12), DNESITY13(13), DNESITY14(14),
        DNESITY15(15);

        final int value;

        DENSITY(int value) {
            this.value = value;
        }
    }

    public enum BARCODETYPE {
        CODE128("128"), CODE128M("128M"), EAN128("EAN128"), ITF25("25"), ITF25C("25C"), CODE39("39"),
        CODE39C("39C"), CODE39S("39S"), CODE93("93"), EAN13("EAN13"), EAN13_2("EAN13+2"), EAN13_5("EAN13+5"),
        EAN8("EAN8"), EAN8_2("EAN8+2"), EAN8_5("EAN8+5"), CODABAR("CODA"), POST("POST"), UPCA("UPCA"),
        UPCA_2("UPCA+2"), UPCA_5("UPCA+5"), UPCE("UPCE"), UPCE_2("UPCE+2"), UPCE_5("UPCE+5"), CPOST("CPOST"),
        MSI("MSI"), MSIC("MSIC"), PLESSEY("PLESSEY"), ITF14("ITF14"), EAN14("EAN14");

        final String value;

        BARCODETYPE(String value) {
            this.value = value;
        }
    }

    public enum READABEL {
        DISABLE(0), EANBEL(1);

        final int value;

        READABEL(int value) {
            this.value = value;
        }
    }

    public enum ROTATION {
        ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);

        final int value;

        ROTATION(int value) {
            this.value = value;
        }
    }

    public enum FONTMUL {
        MUL_1(1), MUL_2(2), MUL_3(3), MUL_4(4), MUL_5(5), MUL_6(6), MUL_7(7), MUL_8(8), MUL_9(9), MUL_10(10);

        final int value;

        FONTMUL(int value) {
            this.value = value;
        }
    }

    public enum FONTTYPE {
        FONT_1("1"), FONT_2("2"), FONT_3("3"), FONT_4("4"), FONT_5("5"), FONT_6("6"), FONT_7("7"), FONT_8("8"),
        SIMPLIFIED_CHINESE("TSS24.BF2"), TRADITIONAL_CHINESE("TST24.BF2"), KOREAN("K");

        final String value;

        FONTTYPE(String value) {
            this.value = value;
        }
    }

    public enum BITMAP_MODE {
        OVERWRITE(0), OR(1), XOR(2);

        final int value;

        BITMAP_MODE(int value) {
            this.value = value;
        }
    }

    public enum EEC {
        LEVEL_L("L"), LEVEL_M("M"), LEVEL_Q("Q"), LEVEL_H("H");

        final String value;

        EEC(String value) {
            this.value = value;
        }
    }

    /**
     * Cash drawer pins; also used by EscCommand.addGeneratePlus.
     */
    public enum FOOT {
        F2(0), F5(1);

        final byte value;

        FOOT(int value) {
            this.value = (byte) value;
        }
    }

    public Vector<Byte> getCommand() {
        return command;
    }

    public void addSize(int width, int height) {
        add("SIZE " + width + " mm," + height + " mm\r\n");
    }

    public void addGap(int gap) {
        add("GAP " + gap + " mm,0 mm\r\n");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        add("DIRECTION " + direction.value + "," + mirror.value + "\r\n");
    }

    // SET RESPONSE: whether the printer answers after each printed label (or once per batch)
    public void addQueryPrinterStatus(RESPONSE_MODE mode) {
        add("SET RESPONSE " + mode.name() + "\r\n");
    }

    public void addReference(int x, int y) {
        add("REFERENCE " + x + "," + y + "\r\n");
    }

    public void addDensity(DENSITY density) {
        add("DENSITY " + density.value + "\r\n");
    }

    public void addTear(EscCommand.ENABLE enable) {
        add("SET TEAR " + enable.name() + "\r\n");
    }

    public void addCls() {
        add("CLS\r\n");
    }

    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation,
                             String content) {
        add("BARCODE " + x + "," + y + ",\"" + type.value + "\"," + height + "," + readable.value + ","
                + rotation.value + ",2,2,\"" + content + "\"\r\n");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xScale, FONTMUL yScale, String text) {
        addUnicodeText(x, y, font, rotation, xScale, yScale, text, "");
    }

    /**
     * Like addText, with the text encoded in charsetName (GB18030 when it is empty).
     */
    public void addUnicodeText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xScale, FONTMUL yScale,
                               String text, String charsetName) {
        Charset charset = charsetName == null || charsetName.isEmpty() ? GB18030 : Charset.forName(charsetName);
        add("TEXT " + x + "," + y + ",\"" + font.value + "\"," + rotation.value + "," + xScale.value + ","
                + yScale.value + ",\"");
        addRaw(text.getBytes(charset));
        add("\"\r\n");
    }

    public void addSound(int level, int interval) {
        add("SOUND " + level + "," + interval + "\r\n");
    }

    public void addPrint(int sets, int copies) {
        add("PRINT " + sets + "," + copies + "\r\n");
    }

    public void addBitmap(int x, int y, BITMAP_MODE mode, int width, Bitmap bitmap) {
        addBitmapCommand(x, y, mode.value, width, bitmap);
    }

    // A plain (uncompressed) BITMAP of the image scaled to width, overwrite mode
    public void addZLibNoTrembleBitmapheight(int x, int y, int width, Bitmap bitmap) {
        addBitmapCommand(x, y, BITMAP_MODE.OVERWRITE.value, width, bitmap);
    }

    public void addQRCode(int x, int y, EEC level, int cellWidth, ROTATION rotation, String data) {
        add("QRCODE " + x + "," + y + "," + level.value + "," + cellWidth + ",A," + rotation.value + ",\"" + data
                + "\"\r\n");
    }

    public void addCashdrwer(FOOT foot, int t1, int t2) {
        add("CASHDRAWER " + foot.value + "," + t1 + "," + t2 + "\r\n");
    }

    // DMATRIX x,y,width,height,[c#,x#,r#,]"data": c escape character, x module size, r rotation
    public void addDMATRIX(int x, int y, int width, int height, String data) {
        addDmatrix(x, y, width, height, "", data);
    }

    public void addDMATRIX(int x, int y, int width, int height, ROTATION rotation, String data) {
        addDmatrix(x, y, width, height, "r" + rotation.value + ",", data);
    }

    public void addDMATRIX(int x, int y, int width, int height, int moduleSize, String data) {
        addDmatrix(x, y, width, height, "x" + moduleSize + ",", data);
    }

    public void addDMATRIX(int x, int y, int width, int height, int escapeChar, int moduleSize, String data) {
        addDmatrix(x, y, width, height, "c" + escapeChar + ",x" + moduleSize + ",", data);
    }

    private void addDmatrix(int x, int y, int width, int height, String options, String data) {
        add("DMATRIX " + x + "," + y + "," + width + "," + height + "," + options + "\"" + data + "\"\r\n");
    }

    // BITMAP x,y,widthBytes,height,mode,data: in TSPL a 0 bit prints a dot, so the raster is inverted
    private void addBitmapCommand(int x, int y, int mode, int width, Bitmap bitmap) {
        byte[] data = EscCommand.raster(bitmap, width);
        int widthBytes = (width + 7) / 8;
        add("BITMAP " + x + "," + y + "," + widthBytes + "," + data.length / widthBytes + "," + mode + ",");
        for (byte b : data) {
            command.add((byte) ~b);
        }
        add("\r\n");
    }

    private void add(String text) {
        addRaw(text.getBytes(GB18030));
    }

    private void addRaw(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }
}
