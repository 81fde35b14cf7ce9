package com.lorrato.sdk;

/** A channel's user plug-in; a channel overrides what it supports. */
public abstract class SLUserAdapter {
    public void login() {
    }

    public void switchLogin() {
    }

    public void logout() {
    }

    public void loginResponse(String data) {
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public void exit() {
    }

    public void submitExtraData(SLUserExtraData extraData) {
    }

    public void customExtraData(String data) {
    }
}
