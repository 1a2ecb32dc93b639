package com.yn.framework.review;

/** Asks the owner of a view to send its requests again. */
public interface OnSendHttpOperationListener {
    void sendHttp();
}
