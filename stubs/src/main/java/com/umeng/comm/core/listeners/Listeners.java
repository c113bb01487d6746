// Stand-in for com.umeng.comm.core.listeners.Listeners (umeng community SDK): the callbacks CommunitySDK answers through, on the main looper.
package com.umeng.comm.core.listeners;

import com.umeng.comm.core.nets.Response;

public class Listeners {

    public interface FetchListener<T> {
        void onStart();

        void onComplete(T response);
    }

    public static abstract class SimpleFetchListener<T> implements FetchListener<T> {
        @Override
        public void onStart() {
        }
    }

    public interface CommListener extends FetchListener<Response> {
    }
}
