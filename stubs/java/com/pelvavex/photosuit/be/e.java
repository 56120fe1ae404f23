// Stand-in for the image loader's memory cache helper: Universal Image Loader's MemoryCacheUtils.
package com.pelvavex.photosuit.be;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class e {
    public static void a(String uri, MemoryCache cache) {
        MemoryCacheUtils.removeFromCache(uri, cache);
    }
}
