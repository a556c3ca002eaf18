// Stand-in for the video cache proxy (com.danikula:videocache, not served here): there is no
// local caching proxy, so each video is played straight from its own URL.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
