/*
 * Stand-in for ShareSDK's Wechat platform (cn.sharesdk), which no registry serves: only its
 * name, which the app hands to ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
