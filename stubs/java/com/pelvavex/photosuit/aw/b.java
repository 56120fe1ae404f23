// Stand-in for the image loader's failure reason: Universal Image Loader's FailReason.
package com.pelvavex.photosuit.aw;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b extends FailReason {
    public b(FailReason reason) {
        super(reason.getType(), reason.getCause());
    }
}
