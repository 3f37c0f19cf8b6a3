/*
 * Stand-in for the Facebook SDK's Session: the client of a sign-in service that cannot be reached
 * here. Opening a session signs in nobody (CLOSED_LOGIN_FAILED) unless a test's own call to
 * signInNextAs gave it the user to sign in.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens sessions inside openActiveSession without any login UI, unlike the SDK, which can show a
 * login dialog: allowLoginUI and fragment are ignored, and the callback gets OPENED with the
 * signInNextAs user (used once) or CLOSED_LOGIN_FAILED with an exception.
 */
public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
        }
    }

    private static Session activeSession;
    private static GraphUser nextUser;

    private SessionState state = SessionState.CREATED;
    private List<String> permissions = new ArrayList<String>();
    GraphUser user;

    public Session(Context context) {
    }

    /** For tests only: the user the next opened session signs in. */
    public static void signInNextAs(GraphUser user) {
        nextUser = user;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public static Session openActiveSession(Activity activity, Fragment fragment, boolean allowLoginUI,
                                            List<String> permissions, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        Exception error = null;
        if (nextUser != null) {
            session.user = nextUser;
            session.permissions = new ArrayList<String>(permissions);
            session.state = SessionState.OPENED;
            nextUser = null;
        } else {
            session.state = SessionState.CLOSED_LOGIN_FAILED;
            error = new Exception("Facebook sign-in cannot be reached");
        }
        callback.call(session, session.state, error);
        return session;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
        user = null;
        permissions = new ArrayList<String>();
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void requestNewReadPermissions(NewPermissionsRequest request) {
    }
}
