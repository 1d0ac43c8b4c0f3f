package com.belnelix.benben.bean;

import java.util.List;

/**
 * The students whose microphones the all-mute switch opens (openClose true) or closes.
 */
public class SwitchAllMikeInfo {

    private List<String> userId;
    private boolean openClose;

    public SwitchAllMikeInfo(List<String> userId, boolean openClose) {
        this.userId = userId;
        this.openClose = openClose;
    }

    public List<String> getUserId() {
        return userId;
    }

    public boolean isOpenClose() {
        return openClose;
    }
}
