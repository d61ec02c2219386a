// Stand-in for the Facebook SDK's game request: what the request dialog shows.
package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class GameRequestContent {
    private final Bundle bundle = new Bundle();

    public enum ActionType {
        SEND,
        ASKFOR
    }

    public Bundle toBundle() {
        return new Bundle(bundle);
    }

    public static class Builder {
        private final GameRequestContent content = new GameRequestContent();

        public Builder setTitle(String title) {
            content.bundle.putString("title", title);
            return this;
        }

        public Builder setMessage(String message) {
            content.bundle.putString("message", message);
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            content.bundle.putStringArrayList("to", new ArrayList<String>(recipients));
            return this;
        }

        public Builder setData(String data) {
            content.bundle.putString("data", data);
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            content.bundle.putString("action_type", actionType.name());
            return this;
        }

        public Builder setObjectId(String objectId) {
            content.bundle.putString("object_id", objectId);
            return this;
        }

        public GameRequestContent build() {
            return content;
        }
    }
}
