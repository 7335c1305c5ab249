// Stand-in for the ByteDance news-feed (DP) SDK (not on Maven Central): a created widget.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();
}
