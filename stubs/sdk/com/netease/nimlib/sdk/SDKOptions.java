// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk;

/**
 * Options handed to NIMClient.init. The stand-in has no option it acts on.
 */
public class SDKOptions {
}
