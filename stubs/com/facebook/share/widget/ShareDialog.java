// Stand-in for the Facebook SDK's share dialog: a screen that shows the link content.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static final int REQUEST_CODE = 1003;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always true in this stub; the SDK checks whether the type can be shown.
     */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void show(ShareLinkContent content) {
        Log.d("ShareDialog", "show(" + content.toBundle() + ")");
        activity.startActivityForResult(new Intent("com.facebook.ShareDialog").putExtras(content.toBundle()),
                REQUEST_CODE);
    }
}
