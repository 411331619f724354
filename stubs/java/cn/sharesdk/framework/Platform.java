// Stand-in for MobTech ShareSDK (not served by any registry here): no share client is installed, so every platform reports itself unusable.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

/**
 * A share target. Without its client app, isClientValid answers false and share() reports an error.
 */
public class Platform {
    public static final int ACTION_SHARE = 9;
    private final String name;
    private PlatformActionListener platformActionListener;

    public Platform(String name) {
        this.name = name;
    }

    public void isClientValid(ShareSDKCallback<Boolean> callback) {
        // This stub gives false whatever is installed, while ShareSDK answers by whether the
        // platform's client app is present.
        callback.onCallback(false);
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        platformActionListener = listener;
    }

    public void share(ShareParams params) {
        if (platformActionListener != null) {
            // This stub ignores params, so every share ends in onError, or in nothing when no
            // listener is set; ShareSDK instead passes the parameters on to the platform.
            platformActionListener.onError(this, ACTION_SHARE, new IllegalStateException(name + " is not installed"));
        }
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * What to share.
     */
    public static class ShareParams {
        private int shareType;
        private int contentType;
        private String text;
        private String title;
        private String titleUrl;
        private String url;
        private Bitmap imageData;

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Bitmap getImageData() {
            return imageData;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
