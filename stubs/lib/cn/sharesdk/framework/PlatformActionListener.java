/*
 * Stand-in for ShareSDK's share listener (cn.sharesdk), which no registry serves: the answers a
 * Platform gives after share(), on the main thread.
 */
package cn.sharesdk.framework;

public interface PlatformActionListener {

    void onComplete(Platform platform);

    void onError(Platform platform, Throwable t);

    void onCancel(Platform platform);
}
