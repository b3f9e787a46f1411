/*
 * Keeps one process-wide registry that maps string keys to provider objects, so one module can
 * register a service and another can fetch it by the same key. The instance is created lazily, and
 * getInstance and every accessor are synchronized.
 */
package cn.dralalio.tujing.manager;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 其他模块服务提供管理器，选择使用map的话
 */

public class ProviderManage {

    public static final String TAG = "H5ExternalServiceProvider";

    private static ProviderManage instance;

    //用map管理，方便扩张
    private Map<String, Object> providerMap;

    private ProviderManage() {
        providerMap = new HashMap<>();
    }

    public static final synchronized ProviderManage getInstance() {

        if (instance == null) {
            instance = new ProviderManage();
        }

        return instance;
    }

    /**
     * 添加外部接口
     *
     * @param key
     * @param provider
     */
    public final synchronized void setProvider(String key, Object provider) {

        // A null provider or an empty key is ignored. A repeated key replaces the earlier
        // provider.
        if (provider == null || TextUtils.isEmpty(key)) {
            return;
        }

        providerMap.put(key, provider);
    }

    /**
     * 获取外部接口
     *
     * @return
     */
    @SuppressWarnings("unchecked")
    public final synchronized <T> T getProvider(String key) {
        // The cast is unchecked, so asking for the wrong type fails with a ClassCastException at
        // the caller's assignment. An unknown key returns null.
        return (T) providerMap.get(key);
    }

    /**
     * 移除外部接口
     */
    public final synchronized void removeProvider(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        providerMap.remove(key);
    }
}
