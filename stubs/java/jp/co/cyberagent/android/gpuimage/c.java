// Stand-in for GPUImage's lookup filter: holds the lookup table that gpuimage.a applies on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class c {
    Bitmap a;

    public void a(Bitmap lookupTable) {
        a = lookupTable;
    }
}
