/*
 * Reads a JSON session, seeds the IM server with its accounts, messages and group memberships,
 * then replays its calls against one RichAlertModule bound to a set-up Activity. Each call is
 * found by reflection and invoked with its options and a callback that prints. After each call the
 * main looper is drained, then every activity start the call caused is drained too. Explicit
 * starts are built as real screens and their visible texts printed. All calls share one module and
 * one host, so state one call leaves is seen by the next.
 */
package com.belnelix.benben;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.IMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * The start: plays the uni-app host under Robolectric. It fills the stand-in IM server from a
 * session file (-Dsession=..., default examples/session.json), loads RichAlertModule with an
 * Activity as its context, calls the session's script methods, and prints each callback and each
 * screen a call starts, with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class UniHostExample {

    @Test
    public void run() throws Exception {
        // The file is read whole as UTF-8. The arrays accounts, messages, groups and calls must
        // all be present: fastjson's getJSONArray gives null for a missing key, and toJavaList on
        // null throws.
        JSONObject session = JSON.parseObject(new String(Files.readAllBytes(
                Paths.get(System.getProperty("session", "examples/session.json"))), StandardCharsets.UTF_8));
        for (JSONObject account : session.getJSONArray("accounts").toJavaList(JSONObject.class)) {
            IMServer.addAccount(account.getString("id"), account.getString("sig"), account.getString("nickname"), account.getString("face"));
        }
        for (JSONObject message : session.getJSONArray("messages").toJavaList(JSONObject.class)) {
            // getBooleanValue reads a missing image flag as false, so a message without it is sent
            // as text.
            if (message.getBooleanValue("image")) {
                IMServer.sendImage(message.getString("from"), message.getString("to"));
            } else {
                IMServer.sendText(message.getString("from"), message.getString("to"), message.getString("text"));
            }
        }
        for (JSONObject group : session.getJSONArray("groups").toJavaList(JSONObject.class)) {
            for (String member : group.getJSONArray("members").toJavaList(String.class)) {
                IMServer.joinGroup(member, group.getString("id"));
            }
        }

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Grants the runtime permissions up front so permission checks made during the module's
        // calls report them as held.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RichAlertModule module = new RichAlertModule();
        module.mUniSDKInstance = new UniSDKInstance(host);
        for (JSONObject call : session.getJSONArray("calls").toJavaList(JSONObject.class)) {
            String name = call.getString("method");
            // getMethod finds only public methods with exactly the (JSONObject, UniJSCallback)
            // parameters. An unknown name ends the run with NoSuchMethodException.
            Method method = RichAlertModule.class.getMethod(name, JSONObject.class, UniJSCallback.class);
            // The annotation check limits the session to script methods, even when another public
            // method has the same parameters.
            if (method.getAnnotation(UniJSMethod.class) == null) {
                throw new IllegalArgumentException(name + " is not a script method");
            }
            System.out.println("> " + name + " " + call.getJSONObject("options").toJSONString());
            // The cast gives the lambda a target type, which the Object varargs of invoke cannot
            // supply. Every callback prints its data as JSON.
            method.invoke(module, call.getJSONObject("options"), (UniJSCallback) data -> System.out.println("  callback " + JSON.toJSONString(data)));
            // Runs tasks posted to the main looper, so work the call queued, activity starts
            // included, happens before the starts are drained.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(host).getNextStartedActivity()) != null) {
                // An intent with no component is implicit, so it is printed by action and data
                // rather than built as a screen.
                if (started.getComponent() == null) {
                    System.out.println("  opens " + started.getAction() + " " + started.getDataString());
                    continue;
                }
                Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, started).setup().get();
                // Idles again so work the new screen posted during setup has filled its views
                // before its texts are read.
                shadowOf(Looper.getMainLooper()).idle();
                List<String> texts = new ArrayList<>();
                collectTexts(activity.getWindow().getDecorView(), texts);
                System.out.println("  screen " + screen.getSimpleName() + " shows " + texts);
            }
        }
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE is skipped with its
     * whole subtree, and empty texts are left out. So a GONE layout holding a labelled TextView
     * adds nothing.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
