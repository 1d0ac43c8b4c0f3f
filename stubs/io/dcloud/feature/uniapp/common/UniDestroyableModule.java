// Stand-in for the uni-app host SDK module base: holds the instance the host sets and
// offers empty lifecycle hooks for modules to override.
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniDestroyableModule {
    // Set by the host before it calls any module method.
    public UniSDKInstance mUniSDKInstance;

    public void onActivityResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract void destroy();
}
