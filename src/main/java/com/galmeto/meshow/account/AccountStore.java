package com.galmeto.meshow.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The accounts that logged in or registered on this device, newest first, kept in the
 * SharedPreferences file "accounts" as one JSON array. Each entry holds the account name, the
 * saved login secret (the encoded credentials a login sends, or empty) and the login type.
 */
final class AccountStore {

    /** Mode for saveAccount: the secret is stored with the account. */
    static final int SAVE_WITH_PASSWORD = 2;

    private static final String PREFS = "accounts";
    private static final String KEY_LIST = "list";

    private static AccountStore instance;

    private final SharedPreferences preferences;
    private final ArrayList<JSONObject> entries = new ArrayList<JSONObject>();

    private AccountStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONArray stored = new JSONArray(preferences.getString(KEY_LIST, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                JSONObject o = stored.optJSONObject(i);
                if (o != null && !TextUtils.isEmpty(o.optString("name"))) {
                    entries.add(o);
                }
            }
        } catch (JSONException e) {
            // A damaged list is dropped; the next save writes a new one.
            e.printStackTrace();
        }
    }

    static synchronized AccountStore getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStore(context);
        }
        return instance;
    }

    /**
     * The account names, the most recently saved first.
     */
    synchronized ArrayList getAccounts() {
        ArrayList names = new ArrayList();
        for (JSONObject o : entries) {
            names.add(o.optString("name"));
        }
        return names;
    }

    /**
     * The saved secret of the account, or null when the account is unknown or has none.
     */
    synchronized String getPassword(String account) {
        JSONObject o = find(account);
        if (o == null) {
            return null;
        }
        String password = o.optString("password");
        return TextUtils.isEmpty(password) ? null : password;
    }

    /**
     * The login type saved with the account, or 0 when the account is unknown.
     */
    synchronized int getLoginType(String account) {
        JSONObject o = find(account);
        return o == null ? 0 : o.optInt("type");
    }

    /**
     * Puts the account first in the list. With mode SAVE_WITH_PASSWORD the password is stored
     * with it; with any other mode the account keeps only its name and type. A null or empty
     * account is ignored.
     */
    synchronized void saveAccount(String account, String password, int loginType, int mode) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        entries.remove(find(account));
        JSONObject o = new JSONObject();
        try {
            o.put("name", account);
            o.put("password", mode == SAVE_WITH_PASSWORD && password != null ? password : "");
            o.put("type", loginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        entries.add(0, o);
        commit();
    }

    /**
     * Forgets the account and its saved secret.
     */
    synchronized void removeAccount(String account) {
        JSONObject o = find(account);
        if (o != null) {
            entries.remove(o);
            commit();
        }
    }

    private JSONObject find(String account) {
        if (account == null) {
            return null;
        }
        for (JSONObject o : entries) {
            if (account.equalsIgnoreCase(o.optString("name"))) {
                return o;
            }
        }
        return null;
    }

    private void commit() {
        JSONArray array = new JSONArray();
        for (JSONObject o : entries) {
            array.put(o);
        }
        preferences.edit().putString(KEY_LIST, array.toString()).commit();
    }
}
