// Stand-in for the Facebook SDK's Open Graph object: its properties.
package com.facebook.share.model;

import java.util.HashMap;
import java.util.Map;

public class ShareOpenGraphObject {
    final Map<String, Object> properties = new HashMap<String, Object>();

    public static class Builder {
        private final ShareOpenGraphObject object = new ShareOpenGraphObject();

        public Builder putString(String key, String value) {
            object.properties.put(key, value);
            return this;
        }

        public ShareOpenGraphObject build() {
            return object;
        }
    }
}
