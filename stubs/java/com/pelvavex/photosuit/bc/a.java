// Stand-in for the image loader's listener: Universal Image Loader's ImageLoadingListener with the failure reason as aw.b.
package com.pelvavex.photosuit.bc;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.aw.b;

public abstract class a implements ImageLoadingListener {
    public abstract void onLoadingFailed(String imageUri, View view, b failReason);

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoadingFailed(imageUri, view, new b(failReason));
    }
}
