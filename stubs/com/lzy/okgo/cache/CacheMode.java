// Stand-in for OkGo's CacheMode; this stand-in keeps no cache, every mode asks the network.
package com.lzy.okgo.cache;

public enum CacheMode { DEFAULT, NO_CACHE }
