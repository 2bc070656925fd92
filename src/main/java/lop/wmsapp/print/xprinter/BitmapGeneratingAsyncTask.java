package lop.wmsapp.print.xprinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;

/**
 * Draws HTML, as Android's Html support reads it, into a bitmap of the given width and the
 * content's height: black text on white, with data-URI images drawn in place. done() gets the
 * bitmap on the main thread.
 */
public class BitmapGeneratingAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    public interface Callback {
        void done(Bitmap bitmap);
    }

    private final Context context;
    private final String html;
    private final int width;
    private final Callback callback;

    public BitmapGeneratingAsyncTask(Context context, String html, int width, Callback callback) {
        this.context = context;
        this.html = html;
        this.width = width;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Spanned text = Html.fromHtml(html == null ? "" : html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int comma = source.indexOf("base64,");
                if (!source.startsWith("data:") || comma < 0) {
                    return null;
                }
                byte[] bytes = Base64.decode(source.substring(comma + 7), Base64.DEFAULT);
                Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (image == null) {
                    return null;
                }
                Drawable drawable = new BitmapDrawable(context.getResources(), image);
                drawable.setBounds(0, 0, Math.min(image.getWidth(), width), image.getHeight());
                return drawable;
            }
        }, null);

        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(10 * PrintContent.dip2px);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);

        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        layout.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        callback.done(bitmap);
    }
}
