// Stand-in for the TRTC SDK class TRTCCloud: a single in-memory client that joins TRTCRooms,
// tracks local audio/camera state and draws labels into TXCloudVideoViews. Callbacks are posted
// to the main thread.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TRTCCloud {
    interface Call {
        void on(TRTCCloudListener listener);
    }

    private static TRTCCloud sInstance;

    private volatile TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams roomParams;
    private TXCloudVideoView previewView;
    private boolean audioStarted;
    private boolean audioMuted;
    private int audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    private final Map<String, TXCloudVideoView> remoteViews = new LinkedHashMap<>();
    private final TXDeviceManager deviceManager = new TXDeviceManager() {
        @Override
        public void switchCamera(boolean frontCamera) {
            super.switchCamera(frontCamera);
            if (previewView != null) {
                previewView.showRendering(frontCamera ? "front camera" : "back camera");
            }
        }
    };

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.exitRoom();
            sInstance.stopLocalPreview();
            sInstance.stopLocalAudio();
            sInstance.stopAllRemoteView();
            sInstance = null;
        }
    }

    // The shared instance if it is in roomId as someone other than userId, else null.
    static synchronized TRTCCloud localIn(int roomId, String userId) {
        TRTCCloudDef.TRTCParams p = sInstance == null ? null : sInstance.roomParams;
        return p != null && p.roomId == roomId && !p.userId.equals(userId) ? sInstance : null;
    }

    void notifyListener(final Call call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) {
                call.on(l);
            }
        });
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * The scene argument and params.role are ignored, so an audience member enters like an anchor;
     * the SDK uses both to decide room behaviour and what a user may publish.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        if (params == null || params.sdkAppId == 0) {
            notifyListener(l -> l.onError(-3317, "enterRoom: sdkAppId is missing", null));
            return;
        }
        if (params.roomId == 0) {
            notifyListener(l -> l.onError(-3318, "enterRoom: roomId is missing", null));
            return;
        }
        if (TextUtils.isEmpty(params.userId)) {
            notifyListener(l -> l.onError(-3319, "enterRoom: userId is missing", null));
            return;
        }
        if (roomParams != null) {
            TRTCRooms.exit(roomParams.roomId, roomParams.userId);
        }
        roomParams = params;
        final ArrayList<String> others = new ArrayList<>(TRTCRooms.users(params.roomId));
        others.remove(params.userId);
        TRTCRooms.enter(params.roomId, params.userId);
        final long elapsed = Math.max(1L, SystemClock.elapsedRealtime() - start);
        notifyListener(l -> {
            l.onEnterRoom(elapsed);
            for (String uid : others) {
                l.onRemoteUserEnterRoom(uid);
                // Every user already in the room is reported with video and audio available,
                // unlike the SDK, which reports only the streams a user actually publishes.
                l.onUserVideoAvailable(uid, true);
                l.onUserAudioAvailable(uid, true);
            }
        });
    }

    public void exitRoom() {
        stopAllRemoteView();
        if (roomParams != null) {
            TRTCCloudDef.TRTCParams params = roomParams;
            roomParams = null;
            TRTCRooms.exit(params.roomId, params.userId);
            notifyListener(l -> l.onExitRoom(0));
        }
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        if (previewView != null && previewView != view) {
            previewView.showRendering(null);
        }
        previewView = view;
        deviceManager.switchCamera(frontCamera);
    }

    public void stopLocalPreview() {
        if (previewView != null) {
            previewView.showRendering(null);
            previewView = null;
        }
    }

    /**
     * Only a flag is set and quality is ignored; the SDK opens the microphone with that quality.
     */
    public void startLocalAudio(int quality) {
        audioStarted = true;
    }

    public void stopLocalAudio() {
        audioStarted = false;
    }

    /**
     * Only a flag is set; the SDK stops sending local audio.
     */
    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
    }

    public void setAudioRoute(int route) {
        audioRoute = route;
    }

    /**
     * streamType is ignored; the SDK uses it to choose the big or small stream.
     */
    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        TXCloudVideoView old = remoteViews.put(userId, view);
        if (old != null && old != view) {
            old.showRendering(null);
        }
        if (view != null) {
            view.showRendering("user " + userId);
        }
    }

    public void stopRemoteView(String userId) {
        TXCloudVideoView view = remoteViews.remove(userId);
        if (view != null) {
            view.showRendering(null);
        }
    }

    public void stopAllRemoteView() {
        for (String userId : new ArrayList<>(remoteViews.keySet())) {
            stopRemoteView(userId);
        }
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public boolean isInRoom() {
        return roomParams != null;
    }

    public TRTCCloudDef.TRTCParams getRoomParams() {
        return roomParams;
    }

    public boolean isLocalAudioStarted() {
        return audioStarted;
    }

    public boolean isLocalAudioMuted() {
        return audioMuted;
    }

    public int getAudioRoute() {
        return audioRoute;
    }

    public boolean isLocalPreviewStarted() {
        return previewView != null;
    }

    public boolean isFrontCamera() {
        return deviceManager.isFrontCamera();
    }
}
