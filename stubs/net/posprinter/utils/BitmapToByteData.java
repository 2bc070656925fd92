// Stands in for the Xprinter SDK's bitmap conversion options (only the constants the app uses).
package net.posprinter.utils;

public class BitmapToByteData {
    /** Grey: each pixel's luminance is turned into black or white by a threshold. */
    public enum BmpType {
        Grey
    }

    /** Center: the image is centred in the print width. */
    public enum AlignType {
        Center
    }
}
