/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk), which no registry serves: share() reaches no
 * social network; it logs the title, text, image URL, link and platform it was given and tells its
 * listener on the main thread that the share completed.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class Platform {

    private static final String TAG = "ShareSDK";
    private final Context mContext;
    private final String mName;
    private PlatformActionListener mListener;

    Platform(Context context, String name) {
        mContext = context;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        Log.i(TAG, "share to " + mName + ": title=" + params.mTitle + " text=" + params.mText
                + " imageUrl=" + params.mImageUrl + " url=" + params.mUrl);
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onComplete(Platform.this);
                }
            }
        });
    }

    /**
     * What one share carries.
     */
    public static class ShareParams {
        private String mTitle;
        private String mText;
        private String mImageUrl;
        private String mUrl;

        public void setTitle(String title) {
            mTitle = title;
        }

        public void setText(String text) {
            mText = text;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }
    }
}
