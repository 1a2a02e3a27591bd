// Stand-in for the IM SDK manager (no cloud service): keeps the signed-in user's profile in memory;
// fields left unset (null) in an update keep their stored value. Always succeeds.
package com.tencent.imsdk.v2;

public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private final V2TIMUserFullInfo mSelfInfo = new V2TIMUserFullInfo();

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (info.getFaceUrl() != null) {
            mSelfInfo.setFaceUrl(info.getFaceUrl());
        }
        if (info.getNickname() != null) {
            mSelfInfo.setNickname(info.getNickname());
        }
        callback.onSuccess();
    }
}
