/*
 * Stand-in for the cocos2d-x engine's activity. The engine itself (its GL view, native library and
 * Lua VM) is not rebuilt here: this is a plain Activity that gives the running activity through
 * getContext(), as the engine's does.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private static Cocos2dxActivity sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only records the activity, unlike cocos2d-x, whose onCreate also sets up its GL view.
        sContext = this;
    }
}
