// Stand-in for the Yilan video SDK's YLUser (login-state listeners); not the real SDK.
package com.yilan.sdk.data.user;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YLUser {
    private static final YLUser INSTANCE = new YLUser();

    public interface LoginStateChange {
        void onStateChange(boolean isLogin);
    }

    final List<LoginStateChange> listeners = new CopyOnWriteArrayList<LoginStateChange>();

    private YLUser() {
    }

    public static YLUser getInstance() {
        return INSTANCE;
    }

    public void addListener(LoginStateChange listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoginStateChange listener) {
        listeners.remove(listener);
    }
}
