// Stand-in for the GDT (Tencent ads) native-ad data, not on Maven Central; the loader stand-in hands out none.
package com.qq.e.ads.nativ;

public interface NativeADDataRef {
    String getImgUrl();
}
