// Stand-in for the uni-app host SDK callback: hands a result back to the script.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
