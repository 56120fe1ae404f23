// Stand-in for the app's image loader: hands on to Universal Image Loader 1.9.5 (configure it with init()).
package com.pelvavex.photosuit.av;

import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

public class d extends ImageLoader {
    private static d g;

    public static synchronized d a() {
        if (g == null) g = new d();
        return g;
    }

    public void a(String uri, ImageView imageView) {
        displayImage(uri, imageView);
    }

    public void a(String uri, com.pelvavex.photosuit.bc.a listener) {
        loadImage(uri, listener);
    }

    public MemoryCache b() {
        return getMemoryCache();
    }

    public DiskCache d() {
        return getDiskCache();
    }

    public void c() {
        clearMemoryCache();
    }

    public void f() {
        clearDiskCache();
    }
}
