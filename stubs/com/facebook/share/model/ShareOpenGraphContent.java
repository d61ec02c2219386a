// Stand-in for the Facebook SDK's Open Graph content: an action and the property that previews it.
package com.facebook.share.model;

public class ShareOpenGraphContent {
    private ShareOpenGraphAction action;
    private String previewPropertyName;

    public ShareOpenGraphAction getAction() {
        return action;
    }

    public String getPreviewPropertyName() {
        return previewPropertyName;
    }

    public static class Builder {
        private final ShareOpenGraphContent content = new ShareOpenGraphContent();

        public Builder setPreviewPropertyName(String previewPropertyName) {
            content.previewPropertyName = previewPropertyName;
            return this;
        }

        public Builder setAction(ShareOpenGraphAction action) {
            content.action = action;
            return this;
        }

        public ShareOpenGraphContent build() {
            return content;
        }
    }
}
