// Stand-in for the Cast SDK's SessionManager (Google Play services is not served here). It never connects
// by itself: a test plays the user picking a device in the route dialog by calling connect(name), which
// starts a session on a stand-in receiver and tells the registered listeners, as the real one does.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SessionManager {
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession currentCastSession;

    SessionManager() {
    }

    @SuppressWarnings("unchecked")
    public <T extends CastSession> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.add((SessionManagerListener<CastSession>) listener);
    }

    @SuppressWarnings("unchecked")
    public <T extends CastSession> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove((SessionManagerListener<CastSession>) listener);
    }

    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }

    /** Stand-in only: connect to a receiver called friendlyName, as picking it in the route dialog does. */
    public CastSession connect(String friendlyName) {
        CastSession session = new CastSession(new CastDevice(friendlyName));
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarting(session);
        }
        currentCastSession = session;
        String sessionId = UUID.randomUUID().toString();
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(session, sessionId);
        }
        return session;
    }
}
