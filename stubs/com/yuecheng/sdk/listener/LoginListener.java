// Stand-in for the 19you SDK login listener.
package com.yuecheng.sdk.listener;

import com.yuecheng.sdk.bean.User;

public interface LoginListener {
    void onLoginSucess(User user);

    void onLoginCancelled();
}
