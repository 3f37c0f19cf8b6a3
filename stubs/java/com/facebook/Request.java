/*
 * Stand-in for the Facebook SDK's Request: answers the "me" request with the session's user.
 */
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
        callback.onCompleted(session.user, new Response(session.user));
    }
}
