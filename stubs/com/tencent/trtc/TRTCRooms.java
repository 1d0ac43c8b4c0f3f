// Stand-in for the TRTC cloud side (not an SDK class): rooms kept in memory. Tests and examples
// call enter/exit to act as other users; the local TRTCCloud in that room hears about it.
package com.tencent.trtc;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class TRTCRooms {
    private static final Map<Integer, Set<String>> ROOMS = new HashMap<>();

    public static void enter(int roomId, String userId) {
        synchronized (ROOMS) {
            Set<String> users = ROOMS.get(roomId);
            if (users == null) {
                users = new LinkedHashSet<>();
                ROOMS.put(roomId, users);
            }
            if (!users.add(userId)) {
                return;
            }
        }
        TRTCCloud cloud = TRTCCloud.localIn(roomId, userId);
        if (cloud != null) {
            // Reports video and audio as available the moment the user enters; in TRTC these
            // arrive only once the remote user starts publishing those streams.
            cloud.notifyListener(l -> {
                l.onRemoteUserEnterRoom(userId);
                l.onUserVideoAvailable(userId, true);
                l.onUserAudioAvailable(userId, true);
            });
        }
    }

    public static void exit(int roomId, String userId) {
        synchronized (ROOMS) {
            Set<String> users = ROOMS.get(roomId);
            if (users == null || !users.remove(userId)) {
                return;
            }
            if (users.isEmpty()) {
                ROOMS.remove(roomId);
            }
        }
        TRTCCloud cloud = TRTCCloud.localIn(roomId, userId);
        if (cloud != null) {
            cloud.notifyListener(l -> l.onRemoteUserLeaveRoom(userId, 0));
        }
    }

    public static Set<String> users(int roomId) {
        synchronized (ROOMS) {
            Set<String> users = ROOMS.get(roomId);
            return users == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(users);
        }
    }

    public static void reset() {
        synchronized (ROOMS) {
            ROOMS.clear();
        }
    }
}
