/*
 * Stands in for the hosting app so the module can run in JVM tests. The constructor first wipes
 * the singletons of four classes by reflection and resets the fake IM and TRTC servers. It then
 * registers four accounts and attaches a plain set-up Activity to the module as its SDK instance.
 * Tests call login first, then read each reply through last(), and call idle whenever main-looper
 * work has to finish.
 */
package com.belnelix.benben;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.belnelix.benben.bean.ProfileManager;
import com.belnelix.benben.call.model.TRTCCalling;
import com.belnelix.benben.utils.MessageNotificationUtils;
import com.tencent.imsdk.v2.IMServer;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCRooms;
import com.vivo.push.PushClient;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/** Plays the uni-app host for the tests: one host activity, the module, and its callbacks. */
public class Host {
    public static final String TEACHER = "tc1001";
    public final Activity activity;
    public final RichAlertModule module = new RichAlertModule();
    public final List<JSONObject> results = new ArrayList<>();
    /**
     * Every reply is cast to JSONObject and appended, so results keeps all callbacks in order for
     * the whole test.
     */
    public final UniJSCallback callback = data -> results.add((JSONObject) data);

    /** A fresh process: empty servers and singletons, the teacher and three students as accounts. */
    public Host() {
        try {
            // Only fields whose type is the class itself, the singleton holders, are set to null,
            // so no instance survives from an earlier test.
            for (Class<?> type : new Class<?>[]{ProfileManager.class, TRTCCalling.class, MessageNotificationUtils.class, PushClient.class}) {
                for (Field field : type.getDeclaredFields()) {
                    if (field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
        IMServer.reset();
        TRTCCloud.destroySharedInstance();
        TRTCRooms.reset();
        IMServer.addAccount(TEACHER, "sig-t", "王老师", "t.png");
        IMServer.addAccount("st2001", "sig-1", "小明", "s1.png");
        IMServer.addAccount("st2002", "sig-2", "小红", "s2.png");
        IMServer.addAccount("st2003", "sig-3", "小刚", "s3.png");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module.mUniSDKInstance = new UniSDKInstance(activity);
    }

    public JSONObject login(String id, String sig) {
        // userinfo goes in as a JSON string, not a nested object; nickname and avatar are always
        // the teacher's, whatever id is passed.
        module.login(options("userinfo", "{\"tencent_id\":\"" + id + "\",\"sig\":\"" + sig
                + "\",\"user_nickname\":\"王老师\",\"head_img\":\"t.png\"}"), callback);
        // Lets the looper deliver login's callback before last() reads it.
        idle();
        return last();
    }

    public JSONObject last() {
        // Throws IndexOutOfBoundsException if nothing has called back yet.
        return results.get(results.size() - 1);
    }

    public static JSONObject options(Object... keysAndValues) {
        JSONObject options = new JSONObject();
        // Reads keys and values in pairs; options("type", 2, "groupId", 8001) gives
        // {"type":2,"groupId":8001}. An odd count fails on keysAndValues[i + 1], and a repeated
        // key keeps its later value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            options.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return options;
    }

    public static void idle() {
        // Runs every task queued on the paused main looper, including tasks that those tasks post.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
