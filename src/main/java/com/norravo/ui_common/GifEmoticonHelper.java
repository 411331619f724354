package com.norravo.ui_common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Emoji pictures: assets/emoji/&lt;name&gt; (a GIF shows its first frame). When the app bundles no
 * such picture, the emoji is drawn as a coloured dot, one colour per name.
 */
public class GifEmoticonHelper {
    private static final String ASSET_DIR = "emoji/";
    private static GifEmoticonHelper instance;

    public static synchronized GifEmoticonHelper getInstance() {
        if (instance == null) {
            instance = new GifEmoticonHelper();
        }
        return instance;
    }

    /**
     * @param sizeDp width and height of the drawable, in dp
     */
    public Drawable getGifDrawable(Context context, int sizeDp, String name) {
        // Rounded to the nearest pixel: 24 dp at density 2.75 is 66 + 0.5, which gives 66 px.
        int size = (int) (sizeDp * context.getResources().getDisplayMetrics().density + 0.5f);
        Drawable drawable = null;
        try (InputStream in = context.getAssets().open(ASSET_DIR + name)) {
            // For a GIF this decodes only the first frame. A null result means the data could not
            // be decoded, and the dot is used instead.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, size, size, true));
            }
        } catch (IOException ignored) {
        }
        if (drawable == null) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The mask keeps the hash non-negative, so the hue is always 0 to 359. For example,
            // "a" hashes to 97 and gets hue 97.
            dot.setColor(Color.HSVToColor(new float[]{(name.hashCode() & 0x7FFFFFFF) % 360, 0.6f, 0.95f}));
            dot.setSize(size, size);
            drawable = dot;
        }
        // The bounds are set here for both the bitmap and the dot, so the caller can draw the
        // drawable without sizing it.
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
