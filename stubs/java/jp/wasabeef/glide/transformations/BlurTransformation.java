// Stand-in for wasabeef's glide-transformations 2.x BlurTransformation (Glide 3 API): scales the bitmap
// down and box-blurs its pixel array in plain Java (radius clamped to 1..25), giving a new bitmap.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class BlurTransformation implements Transformation<Bitmap> {
    private static final int MAX_RADIUS = 25;
    private static final int DEFAULT_RADIUS = 25;
    private static final int DEFAULT_SAMPLING = 4;

    private final BitmapPool pool;
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context) {
        this(context, DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, int radius) {
        this(context, radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        this.pool = Glide.get(context).getBitmapPool();
        this.radius = Math.max(1, Math.min(MAX_RADIUS, radius));
        this.sampling = Math.max(1, sampling);
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int w = Math.max(1, source.getWidth() / sampling);
        int h = Math.max(1, source.getHeight() / sampling);

        Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        if (scaled != source) {
            scaled.recycle();
        }

        int r = Math.min(radius, Math.max(w, h));
        int[] tmp = new int[w * h];
        // Blurs with one horizontal and one vertical box-blur pass in plain Java, unlike the
        // library, which blurs with RenderScript where it can and falls back to a Java stack blur.
        // Results here can therefore look different from the library's for the same radius and
        // sampling.
        boxBlurHorizontal(pixels, tmp, w, h, r);
        boxBlurVertical(tmp, pixels, w, h, r);

        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return BitmapResource.obtain(result, pool);
    }

    /** Averages each pixel with its neighbours within r on the same row (edges clamped). */
    private static void boxBlurHorizontal(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[row + clamp(i, w)];
                a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[row + x] = pack(a / div, red / div, g / div, b / div);
                int cOut = in[row + clamp(x - r, w)];
                int cIn = in[row + clamp(x + r + 1, w)];
                a += (cIn >>> 24) - (cOut >>> 24);
                red += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                b += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }

    /** Averages each pixel with its neighbours within r in the same column (edges clamped). */
    private static void boxBlurVertical(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int x = 0; x < w; x++) {
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[clamp(i, h) * w + x];
                a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int y = 0; y < h; y++) {
                out[y * w + x] = pack(a / div, red / div, g / div, b / div);
                int cOut = in[clamp(y - r, h) * w + x];
                int cIn = in[clamp(y + r + 1, h) * w + x];
                a += (cIn >>> 24) - (cOut >>> 24);
                red += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                b += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }

    private static int pack(long a, long r, long g, long b) {
        return ((int) a << 24) | ((int) r << 16) | ((int) g << 8) | (int) b;
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
