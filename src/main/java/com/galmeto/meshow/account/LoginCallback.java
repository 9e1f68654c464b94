package com.galmeto.meshow.account;

/**
 * What the login screen offers to its listeners and dialogs: send the login, or go into a room
 * once logged in.
 */
interface LoginCallback {

    void doLogin();

    void joinRoom(long roomId);
}
