// Stand-in for the ByteDance news-feed (DP) SDK (not on Maven Central): makes widgets.
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {
    IDPWidget createNewsTabs(DPWidgetNewsParams params);
}
