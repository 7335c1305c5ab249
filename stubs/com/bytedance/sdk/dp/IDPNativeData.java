// Stand-in for the ByteDance news-feed (DP) SDK (not on Maven Central): one news item.
package com.bytedance.sdk.dp;

public interface IDPNativeData {
    long getGroupId();

    boolean isFavor();

    boolean isLike();
}
