/*
 * Stand-in for ShareSDK's QZone platform (cn.sharesdk), which no registry serves: only its
 * name, which the app hands to ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {

    public static final String NAME = "QZone";
}
