package com.dt.idobox.bean;

import com.qq.e.ads.nativ.NativeADDataRef;

/** Holds the GDT ad loaded for an exit splash. */
public class GlitterVO {
    public NativeADDataRef nativeADDataRef;
}
