// Stand-in for the outside ad SDK (com.bykv.vk.openvk): the manager that makes ad loaders.
package com.bykv.vk.openvk;

import android.content.Context;

public interface TTVfManager {
    TTVfNative createVfNative(Context context);
}
