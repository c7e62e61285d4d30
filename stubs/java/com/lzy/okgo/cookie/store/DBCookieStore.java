// Stand-in for OkGo 3 (not served by any registry): only the members this project calls.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Persists cookies (session ones too) in the SharedPreferences file "okgo_cookies", one entry per
 * domain+path+name holding the Set-Cookie text. Expired cookies are dropped when saved or loaded.
 */
public class DBCookieStore implements CookieStore {
    private final SharedPreferences prefs;

    public DBCookieStore(Context context) {
        prefs = context.getSharedPreferences("okgo_cookies", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie c : cookies) {
            String key = c.domain() + c.path() + "|" + c.name();
            if (c.expiresAt() < System.currentTimeMillis()) editor.remove(key);
            else editor.putString(key, c.toString());
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            String domain = e.getKey().substring(0, e.getKey().indexOf('/'));
            Cookie c = Cookie.parse(new HttpUrl.Builder().scheme("https").host(domain).build(), (String) e.getValue());
            if (c == null || c.expiresAt() < System.currentTimeMillis()) editor.remove(e.getKey());
            else if (c.matches(url)) result.add(c);
        }
        editor.apply();
        return result;
    }
}
