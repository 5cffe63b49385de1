// Stand-in for Realm (not served, and its engine is native Android code): keeps the objects in
// memory for the life of the process. Objects created in a transaction are stored when it commits.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Realm instance = new Realm();

    private final Map<Class<?>, List<Object>> stored = new HashMap<>();
    private final List<Object> pending = new ArrayList<>();

    public static Realm getInstance(Context context) {
        return instance;
    }

    public synchronized void beginTransaction() {
        pending.clear();
    }

    public synchronized <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.newInstance();
            pending.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz + " needs a public no-argument constructor", e);
        }
    }

    public synchronized void commitTransaction() {
        for (Object object : pending) {
            List<Object> objects = stored.get(object.getClass());
            if (objects == null) {
                objects = new ArrayList<>();
                stored.put(object.getClass(), objects);
            }
            objects.add(object);
        }
        pending.clear();
    }

    /** Nothing to release: the objects stay in memory for the process. */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    synchronized <E extends RealmObject> RealmResults<E> findAll(Class<E> clazz) {
        RealmResults<E> results = new RealmResults<>();
        List<Object> objects = stored.get(clazz);
        if (objects != null) {
            for (Object object : objects) {
                results.add(clazz.cast(object));
            }
        }
        return results;
    }
}
