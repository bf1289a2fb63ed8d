/*
 * Lets callers subscribe to the lifecycle events of every activity in the application through a
 * plain abstract class instead of the platform interface. The tracker gets the Application from
 * any Context. On API 14 or later it creates a LifecycleRegistrar, which wraps each
 * LifecycleCallbacks in a platform ActivityLifecycleCallbacks, registers that wrapper with the
 * Application and records it. removeAllCallbacks later walks the recorded wrappers to unregister
 * them. Below API 14 no registrar exists, so adding returns false and removing does nothing.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class ActivityLifecycleTracker {
    private final Application application;
    /**
     * Stays null below API 14, so every public method checks it before use.
     */
    private LifecycleRegistrar registrar;

    public ActivityLifecycleTracker(Context context) {
        // The Context is cast to Application, so registered callbacks see activities of the whole
        // application rather than of one Context.
        application = (Application) context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registrar = new LifecycleRegistrar(application);
        }
    }

    /**
     * Returns true only when a registrar exists and accepted the callbacks, and false below API 14
     * or when there is no Application.
     */
    public boolean addCallbacks(LifecycleCallbacks callbacks) {
        return registrar != null && registrar.register(callbacks);
    }

    public void removeAllCallbacks() {
        if (registrar != null) {
            registrar.unregisterAll();
        }
    }

    /**
     * Keeps the platform wrappers it registered so they can be unregistered later. It is only
     * created on API 14 or later, which its TargetApi annotations rely on.
     */
    static class LifecycleRegistrar {
        private final Application application;
        /**
         * Each register call creates a new anonymous wrapper, so registering the same
         * LifecycleCallbacks twice stores and registers two distinct entries, and each event then
         * reaches it twice.
         */
        private final Set<Application.ActivityLifecycleCallbacks> callbacks = new HashSet<Application.ActivityLifecycleCallbacks>();

        LifecycleRegistrar(Application application) {
            this.application = application;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private void unregisterAll() {
            // Unregisters each wrapper recorded by register from the same Application it was
            // registered with.
            for (Application.ActivityLifecycleCallbacks callbacks : callbacks) {
                application.unregisterActivityLifecycleCallbacks(callbacks);
            }
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private boolean register(final LifecycleCallbacks callbacks) {
            if (application != null) {
                // Anonymous adapter that passes each of the seven platform events, with the same
                // arguments, to the given LifecycleCallbacks.
                Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        callbacks.onActivityCreated(activity, savedInstanceState);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        callbacks.onActivityStarted(activity);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        callbacks.onActivityResumed(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        callbacks.onActivityPaused(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        callbacks.onActivityStopped(activity);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        callbacks.onActivitySaveInstanceState(activity, outState);
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        callbacks.onActivityDestroyed(activity);
                    }
                };
                application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                // Recorded after registering so that unregisterAll can find it.
                this.callbacks.add(lifecycleCallbacks);
                return true;
            }

            // Reached only when the Application is null, so addCallbacks reports false.
            return false;
        }
    }

    /**
     * Every method has an empty body, so a subclass overrides only the events it needs.
     */
    public static abstract class LifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }
    }
}
