package com.dt.idobox.analysis;

/** What the banner statistics read from an adapter. */
public interface AnalysisDataProvider {
    int getDataCount();

    String getPackageNameByPosition(int position);
}
