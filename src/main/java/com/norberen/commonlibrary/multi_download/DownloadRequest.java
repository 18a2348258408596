/*
 * Describes one download and is built through Builder. The constructor copies the builder's values
 * and takes the save directory from DownloadUtil at build time. If no file name was given, one is
 * derived from the URL the first time it is asked for. The file path and the id are both derived
 * from the URL and the directory, so two requests for the same URL into the same directory share
 * one id.
 */
package com.norberen.commonlibrary.multi_download;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

/**
 * @說明: 下载请求
 */
public class DownloadRequest {

    @Expose
    private final String downloadUrl;
    @Expose
    private String downloadName;
    @Expose
    private final String downloadDir;

    @Expose private String titleName;
    @Expose private String showId;
    /**
     * Defaults to 0 when the builder never sets it.
     */
    @Expose private int itemPos;

    private DownloadRequest(Builder builder) {
        downloadUrl = builder.downloadUrl;
        downloadName = builder.downloadName;
        titleName = builder.titleName;
        showId = builder.showId;
        itemPos = builder.itemPos;
        // The directory comes from DownloadUtil rather than from the builder, so changing the save
        // directory later does not affect requests already built.
        downloadDir = DownloadUtil.get().getSaveDir();
    }

    public String getFilePath() {
        // This is plain concatenation with no separator added, so the directory must end with one,
        // as in "/sdcard/dl/" + "a.apk".
        return getDownloadDir() + getDownloadName();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public String getDownloadName() {
        // A null or empty name is replaced once and then cached in the field.
        if (TextUtils.isEmpty(downloadName)) {
            downloadName = getfileName(downloadUrl);
        }
        return downloadName;
    }

    private String getfileName(String url) {
        // Keeps everything after the last slash, query included: ".../x/file.zip?v=1" gives
        // "file.zip?v=1". A URL with no slash gives index -1 + 1 = 0, so the whole string is
        // returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public String getId() {
        return DownloadUtil.createId(downloadUrl, downloadDir);
    }


    public String getTitleName() { return titleName; }

    public String getShowId() {return showId;}

    public int getItemPosition() {return itemPos;}


    public static final class Builder {

        private String downloadUrl;
        private String downloadName;
        private String titleName;
        private String showId;
        private int itemPos;

        private DownloadListener listener;

        private Builder() {

        }

        public Builder downloadUrl(String val) {
            downloadUrl = val;
            return this;
        }

        public Builder showId(String showId) {
            this.showId = showId;
            return this;
        }

        public Builder downloadName(String val) {
            downloadName = val;
            return this;
        }

        public Builder itemPos(int pos) {
            itemPos = pos;
            return this;
        }

        public Builder titleName(String title) {
            titleName = title;
            return this;
        }

        public Builder downloadListener(DownloadListener val) {
            listener = val;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }

    }

}
