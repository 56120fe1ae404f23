// Stand-in for GPUImage's lookup filter: holds the lookup table that GPUImage applies on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter {
    Bitmap bitmap;

    public void setBitmap(Bitmap lookupTable) {
        bitmap = lookupTable;
    }
}
