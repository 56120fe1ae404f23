// Stand-in for the image loader's disk cache helper: Universal Image Loader's DiskCacheUtils.
package com.pelvavex.photosuit.be;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

public class a {
    public static void a(String uri, DiskCache cache) {
        DiskCacheUtils.removeFromCache(uri, cache);
    }
}
