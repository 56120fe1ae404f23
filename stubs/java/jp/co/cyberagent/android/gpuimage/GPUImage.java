// Stand-in for GPUImage's renderer: applies the lookup filter (GPUImageLookupFilter) on the CPU, pixel by pixel.
// The table is the usual 8 x 8 grid of 64 x 64-cell squares: blue picks the square (blending the two nearest),
// red and green pick the cell. It is read by relative coordinates, so any table size works.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private Bitmap image;
    private GPUImageLookupFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageLookupFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        int w = image.getWidth(), h = image.getHeight(), tw = filter.bitmap.getWidth(), th = filter.bitmap.getHeight();
        int[] p = new int[w * h], t = new int[tw * th];
        image.getPixels(p, 0, w, 0, 0, w, h);
        filter.bitmap.getPixels(t, 0, tw, 0, 0, tw, th);
        for (int i = 0; i < p.length; i++) {
            int px = p[i];
            float blue = (px & 255) * 63f / 255;
            int q1 = (int) blue, q2 = (int) Math.ceil(blue);
            int x = ((px >> 16 & 255) * 63 + 127) / 255, y = ((px >> 8 & 255) * 63 + 127) / 255;
            int c1 = t[cell(q1, x, y, tw, th)], c2 = t[cell(q2, x, y, tw, th)];
            float m = blue - q1;
            int out = px & 0xff000000;
            for (int s = 0; s <= 16; s += 8) {
                out |= Math.round((c1 >> s & 255) * (1 - m) + (c2 >> s & 255) * m) << s;
            }
            p[i] = out;
        }
        return Bitmap.createBitmap(p, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int cell(int square, int x, int y, int tw, int th) {
        int cx = (int) (((square % 8) * 64 + x + 0.5f) * tw / 512);
        int cy = (int) (((square / 8) * 64 + y + 0.5f) * th / 512);
        return cy * tw + cx;
    }
}
