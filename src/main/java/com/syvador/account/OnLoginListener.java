package com.syvador.account;

import org.json.JSONObject;

/** The game's listener for MelreDor.Login: the server's data on success, else the result code. */
public interface OnLoginListener {
    void onSuccess(JSONObject data);

    void onFailure(int resultCode);
}
