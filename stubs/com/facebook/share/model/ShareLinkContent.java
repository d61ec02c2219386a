// Stand-in for the Facebook SDK's link content: what the share dialog shows.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public class ShareLinkContent {
    private final Bundle bundle = new Bundle();

    public Bundle toBundle() {
        return new Bundle(bundle);
    }

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri contentUrl) {
            content.bundle.putString("link", contentUrl.toString());
            return this;
        }

        public Builder setContentTitle(String title) {
            content.bundle.putString("title", title);
            return this;
        }

        public Builder setContentDescription(String description) {
            content.bundle.putString("description", description);
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            content.bundle.putString("picture", imageUrl.toString());
            return this;
        }

        public ShareLinkContent build() {
            return content;
        }
    }
}
