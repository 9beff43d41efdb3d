package com.babylon.certificatetransparency.cache;

import android.content.Context;

/**
 * Stand-in for the certificate transparency library's disk cache of log lists (see
 * CTInterceptorBuilder): the stand-in fetches no log list, so there is nothing to cache.
 */
public class AndroidDiskCache {

    public AndroidDiskCache(Context context) {
    }
}
