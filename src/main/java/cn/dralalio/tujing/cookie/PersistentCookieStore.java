/*
 * Keeps all cookies in an in-memory CookieStore and serves every read from it, while mirroring
 * each add and remove into the "cookies" preferences file. Each stored entry is a JSON text keyed
 * by domain|path|name. The constructor replays the stored entries into memory and drops those
 * whose deadline has passed. Preference writes use apply(), so they finish in the background.
 */
package cn.dralalio.tujing.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * 保存在SharedPreferences中的CookieStore，重启后cookie仍在（过期的除外）
 */
public class PersistentCookieStore implements CookieStore {
    private final CookieStore store = new CookieManager().getCookieStore();
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            JSONObject o = JSONObject.parseObject((String) entry.getValue());
            long expiresAt = o.getLongValue("expiresAt");
            // An expiresAt of -1 marks a cookie with no max-age, which is restored as such. Any
            // other deadline at or before now is deleted from disk and not loaded.
            if (expiresAt >= 0 && expiresAt <= now) {
                prefs.edit().remove(entry.getKey()).apply();
                continue;
            }
            HttpCookie cookie = new HttpCookie(o.getString("name"), o.getString("value"));
            cookie.setDomain(o.getString("domain"));
            cookie.setPath(o.getString("path"));
            cookie.setSecure(o.getBooleanValue("secure"));
            cookie.setVersion(0);
            // The remaining lifetime is rebuilt from the absolute deadline. For example, if
            // expiresAt is now plus 90,000 ms, the max-age becomes 90 seconds.
            cookie.setMaxAge(expiresAt < 0 ? -1 : (expiresAt - now) / 1000);
            store.add(URI.create(o.getString("uri")), cookie);
        }
    }

    private static String key(HttpCookie cookie) {
        // One entry is kept per domain, path and name, so a new cookie with the same three values
        // overwrites the stored one.
        return cookie.getDomain() + "|" + cookie.getPath() + "|" + cookie.getName();
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
        // The cookie goes into memory first. An already expired cookie, such as one with max-age
        // 0, is instead treated as a deletion of the persisted copy.
        if (cookie.hasExpired()) {
            prefs.edit().remove(key(cookie)).apply();
            return;
        }
        JSONObject o = new JSONObject();
        o.put("uri", uri.toString());
        o.put("name", cookie.getName());
        o.put("value", cookie.getValue());
        o.put("domain", cookie.getDomain());
        o.put("path", cookie.getPath());
        o.put("secure", cookie.getSecure());
        // Stores an absolute deadline rather than max-age, so restarts don't extend a cookie's
        // life. For example, max-age 3600 at time T is stored as T + 3,600,000.
        o.put("expiresAt", cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000);
        prefs.edit().putString(key(cookie), o.toJSONString()).apply();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        prefs.edit().remove(key(cookie)).apply();
        return store.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        // Clears every persisted cookie as well as the in-memory ones.
        prefs.edit().clear().apply();
        return store.removeAll();
    }
}
