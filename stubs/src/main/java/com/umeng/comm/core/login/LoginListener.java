// Stand-in for com.umeng.comm.core.login.LoginListener (umeng community SDK): login/logout callback; stCode 0 is success.
package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

public interface LoginListener {
    void onStart();

    void onComplete(int stCode, CommUser user);
}
