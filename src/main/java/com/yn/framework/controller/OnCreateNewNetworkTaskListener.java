package com.yn.framework.controller;

import com.yn.framework.http.HttpExecute;

/** Called before a request is sent, to add parameters to it. */
public interface OnCreateNewNetworkTaskListener {
    void onNewNetworkTask(HttpExecute.NetworkTask task);
}
