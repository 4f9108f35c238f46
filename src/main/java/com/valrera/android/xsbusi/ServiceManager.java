package com.valrera.android.xsbusi;

import java.util.HashMap;
import java.util.Map;

/**
 * One lazily created instance per service class, so state kept by a service (for example the
 * offered red packets) lives as long as the process.
 */
public class ServiceManager {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static synchronized <T> T getService(Class<T> cls) {
        Object service = services.get(cls);
        if (service == null) {
            try {
                service = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create service " + cls.getName(), e);
            }
            services.put(cls, service);
        }
        return cls.cast(service);
    }
}
