/*
 * Bundles a present with its cache file, archive file and URL.
 */
package com.netease.nim.uikit.session.present;

import com.netease.nim.uikit.model.Present;

import java.io.File;

public class PresentLoadEntry {
    public Present present;
    public File cacheFile;
    public File archive;
    public String url;
}
