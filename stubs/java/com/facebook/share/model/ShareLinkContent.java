package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for the Facebook SDK's ShareLinkContent (Facebook sharing is an outside service). */
public class ShareLinkContent extends ShareContent {
    private ShareLinkContent(Uri contentUrl) {
        super(contentUrl);
    }

    public static class Builder extends ShareContent.Builder<ShareLinkContent, Builder> {
        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl);
        }
    }
}
