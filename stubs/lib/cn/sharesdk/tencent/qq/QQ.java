/*
 * Stand-in for ShareSDK's QQ platform (cn.sharesdk), which no registry serves: only its
 * name, which the app hands to ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
