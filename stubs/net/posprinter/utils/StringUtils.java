// Stands in for the Xprinter SDK's text helper.
package net.posprinter.utils;

import java.nio.charset.Charset;

public class StringUtils {
    private static final Charset GBK = Charset.forName("GBK");

    /** The text's bytes in GBK, the code page the printer reads. */
    public static byte[] strTobytes(String text) {
        return text.getBytes(GBK);
    }
}
