// Stand-in for the AsyncTask of Afinal (repackaged as com.dt.idobox.AfinalHttp, not on Maven Central):
// Android's own AsyncTask, whose executors and Status it hands on.
package com.dt.idobox.AfinalHttp;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
