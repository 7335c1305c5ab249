// Stand-in for the outside ad SDK (com.bykv.vk.openvk): how an ad is loaded.
package com.bykv.vk.openvk;

public enum TTAdLoadType {
    UNKNOWN, PRELOAD, LOAD
}
