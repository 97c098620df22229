/*
 * The game's Android activity, holding the screens the engine opens on top of the game. onCreate
 * hands the activity to LuaJavaBridge and SystemPlatform. openWebView lays a full-screen web view
 * over the game, and the back key closes it again and restores the orientation it replaced.
 * openApp starts another app's component. openSelectImage opens the gallery and stores the share
 * type that onActivityResult reads when the pick returns. That result goes only to WeChat's chat
 * or moments screen, so a share has to start through openSelectImage.
 */
package org.cocos2dx.lua;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    private static final int REQUEST_SELECT_IMAGE = 1;

    private WebView webView = null;
    // The game's orientation while a web view is shown
    private int gameOrientation;
    // The shareToWeChat type of the pending image pick: 1 moments, any other a chat
    private int shareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LuaJavaBridge.init(this);
        SystemPlatform.init(this);
    }

    public void openWebView(final String url, final int orientation, String tag) {
        // Views may only be touched on the UI thread, so all of the setup is posted there and the
        // caller returns before the web view exists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Saved before the orientation changes, so that onBackPressed can put the game's
                // orientation back when the web view closes.
                gameOrientation = getRequestedOrientation();
                setRequestedOrientation(orientation);
                webView = new WebView(AppActivity.this);
                webView.getSettings().setJavaScriptEnabled(true);
                // Links open inside the web view rather than in a browser
                webView.setWebViewClient(new WebViewClient());
                addContentView(webView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While a web view is open, back detaches and destroys it, clears the field and restores
        // the saved orientation. Only when no web view is open does back reach the default
        // handling, which may finish the activity.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
            setRequestedOrientation(gameOrientation);
        } else {
            super.onBackPressed();
        }
    }

    public void openApp(String packName, String activeName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packName, activeName));
        // The other app is started in a task of its own rather than on top of this activity's
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void openSelectImage(int type) {
        // Kept in a field because the result arrives later, in onActivityResult, with no other
        // link to this call.
        shareType = type;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_SELECT_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without data sends nothing to WeChat.
        if (requestCode == REQUEST_SELECT_IMAGE && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Type 1 picks the moments screen; every other value picks the chat screen.
            intent.setComponent(new ComponentName("com.tencent.mm", shareType == 1
                    ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.setType("image/*");
            // The picked image's content URI is passed on unchanged as the shared stream.
            intent.putExtra(Intent.EXTRA_STREAM, data.getData());
            startActivity(intent);
        }
    }
}
