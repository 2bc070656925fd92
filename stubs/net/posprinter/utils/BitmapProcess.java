// Stands in for the Xprinter SDK's bitmap helpers.
package net.posprinter.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class BitmapProcess {
    /** Scales the bitmap to the given width, keeping its aspect ratio. */
    public static Bitmap compressBmpByYourWidth(Bitmap bitmap, int width) {
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Cuts the bitmap into strips of at most the given height, top to bottom. */
    public static List<Bitmap> cutBitmap(int height, Bitmap bitmap) {
        List<Bitmap> strips = new ArrayList<>();
        for (int y = 0; y < bitmap.getHeight(); y += height) {
            int h = Math.min(height, bitmap.getHeight() - y);
            strips.add(Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(), h));
        }
        return strips;
    }
}
