// Stand-in for AgentWeb (com.just.agentweb), not served here: the members the app calls.
package com.just.agentweb;

import android.net.Uri;
import android.webkit.ValueCallback;

/** Chrome client that also declares the old openFileChooser callbacks, which the app overrides. */
public class WebChromeClient extends android.webkit.WebChromeClient {

    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        uploadFile.onReceiveValue(null);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        openFileChooser(uploadFile);
    }
}
