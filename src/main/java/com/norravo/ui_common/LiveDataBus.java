package com.norravo.ui_common;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Event bus over LiveData: one MutableLiveData per key, shared by every poster and observer of that
 * key. The last value stays and reaches observers that come later, until removeData drops the key.
 */
public class LiveDataBus {
    private static final LiveDataBus instance = new LiveDataBus();
    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    public static LiveDataBus getLiveDataBus() {
        return instance;
    }

    /**
     * The cast is not checked. All users of a key must agree on the type, or a ClassCastException
     * appears where the value is read.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> data = bus.get(key);
        if (data == null) {
            data = new MutableLiveData<>();
            bus.put(key, data);
        }
        return (MutableLiveData<T>) data;
    }

    public synchronized void removeData(String... keys) {
        for (String key : keys) {
            // Observers already holding the removed LiveData keep it; the next with() for that key
            // makes a fresh one with no value.
            bus.remove(key);
        }
    }
}
