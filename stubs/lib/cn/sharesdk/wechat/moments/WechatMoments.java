/*
 * Stand-in for ShareSDK's WechatMoments platform (cn.sharesdk), which no registry serves: only its
 * name, which the app hands to ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
