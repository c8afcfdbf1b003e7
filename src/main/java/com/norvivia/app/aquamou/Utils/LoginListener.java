package com.norvivia.app.aquamou.Utils;

/**
 * The outcome of ManagedActivity.Login: signed in, or the server's reply or an error message.
 */
public interface LoginListener {
    void onLoggedIn();

    void onFail(String message);
}
