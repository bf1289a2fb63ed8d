/*
 * Keeps one shared map from listener keys to registrations, creating a registration on first
 * request and unregistering it on removal. A DataListener and Looper are wrapped into a
 * ListenerHolder, and the holder's key indexes a HashMap that is guarded by locking on the map
 * itself.
 */
package unnamed;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class ListenerRegistry {
    /**
     * Created eagerly when the class loads; with the private constructor, this is the only
     * instance.
     */
    private static final ListenerRegistry instance = new ListenerRegistry();
    private final Map<ListenerHolder.ListenerKey<DataListener>, ListenerRegistration> listenerMap = new HashMap<>();

    private ListenerRegistry() {
    }

    public static ListenerRegistry getInstance() {
        return instance;
    }

    public final ListenerRegistration getOrCreate(DataListener feature, Looper looper) {
        return getOrCreate(createKey(feature, looper));
    }

    public final ListenerRegistration getOrCreate(ListenerHolder<DataListener> key) {
        synchronized (this.listenerMap) {
            ListenerRegistration listenerRegistration = this.listenerMap.get(key.getKey());
            if (listenerRegistration == null) {
                // The registration is built from the first holder seen for a key. Later holders
                // with an equal key get that same registration and are not stored.
                listenerRegistration = new ListenerRegistration(key);
                this.listenerMap.put(key.getKey(), listenerRegistration);
            }
            return listenerRegistration;
        }
    }

    public final ListenerRegistration remove(DataListener supplier, Looper looper) {
        return remove(createKey(supplier, looper));
    }

    /** Unregisters the registration for the key, if any, and drops it from the map. */
    public final ListenerRegistration remove(ListenerHolder<DataListener> key) {
        synchronized (this.listenerMap) {
            ListenerRegistration listenerRegistration = this.listenerMap.remove(key.getKey());
            if (listenerRegistration != null) {
                // unregister runs while the map lock is held, so a concurrent getOrCreate for the
                // same key waits and then builds a fresh registration.
                listenerRegistration.unregister();
            }
            return listenerRegistration;
        }
    }

    private static ListenerHolder<DataListener> createKey(DataListener feature, Looper looper) {
        return ListenerHolders.createListenerHolder(feature, looper, DataListener.class.getSimpleName());
    }
}
