// Stand-in for the Facebook SDK's Open Graph action: its type and its properties, objects among them.
package com.facebook.share.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareOpenGraphAction {
    private final Map<String, Object> properties = new HashMap<String, Object>();
    private String actionType;

    public String getActionType() {
        return actionType;
    }

    public JSONObject toJSONObject() {
        Map<String, Object> action = new HashMap<String, Object>(properties);
        action.put("type", actionType);
        return new JSONObject(action);
    }

    public static class Builder {
        private final ShareOpenGraphAction action = new ShareOpenGraphAction();

        public Builder setActionType(String actionType) {
            action.actionType = actionType;
            return this;
        }

        public Builder putObject(String key, ShareOpenGraphObject object) {
            action.properties.put(key, object.properties);
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            action.properties.put(key, value);
            return this;
        }

        public ShareOpenGraphAction build() {
            return action;
        }
    }
}
