/*
 * Static helper that links the app's weight setting to Google Fit. It checks whether the Fit app
 * is installed and treats sync as on when a WaterPreferences flag is set and Fit weight
 * permissions are granted. It reads and writes weight through the Fit History API. Enabling sets
 * the flag and then either requests permissions from the activity or, if they are already granted,
 * reads a weight at once. Disabling clears the flag, tells listeners, then disables Fit and
 * revokes sign-in access. Listeners get onSynced after a read weight is stored and onFitToggled on
 * each switch; reads and writes finish asynchronously through Task listeners.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.velbetra.aquareminder.R;

import java.sql.Date;
import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class GoogleFitHelper {
    /**
     * Request code passed to GoogleSignIn.requestPermissions; the permission result comes back to
     * the activity's onActivityResult under this code.
     */
    private static final int RC_READ = 9843;
    /**
     * Copy-on-write list: each notification loop iterates a snapshot, so a listener can add or
     * remove listeners while being notified without a ConcurrentModificationException.
     */
    private final static CopyOnWriteArrayList<FitSyncListener> listeners = new CopyOnWriteArrayList<>();

    public static void syncIfEnabled(final Activity activity) {
        // Does nothing unless the preference flag is set and permissions are also granted.
        if (!isFitEnabled(activity)) return;
        GoogleSignInAccount account = getSignedInAccount(activity);
        readLatestWeight(activity, account);
    }

    public static void openPlayStore(Activity activity) {
        final Uri link = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.fitness");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, link));
    }

    public static boolean isFitInstalled(Context context) {
        try {
            // The lookup only tests whether the package is present: NameNotFoundException means
            // Fit is absent, and any successful lookup means it is installed.
            context.getPackageManager().getPackageInfo("com.google.android.apps.fitness", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The same options are used both to check permissions and to request them, so the two always
     * agree on what is asked for.
     */
    private static FitnessOptions buildFitOptions() {
        return FitnessOptions.builder()
                .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                .build();
    }

    public static GoogleSignInAccount getSignedInAccount(final Context context) {
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    public static boolean hasFitPermissions(final Context context) {
        FitnessOptions options = buildFitOptions();
        GoogleSignInAccount account = getSignedInAccount(context);
        // Fit counts as granted only if the last signed-in account holds the options built above.
        return GoogleSignIn.hasPermissions(account, options);
    }

    public static boolean isFitEnabled(final Context context) {
        // The preference is checked first, so permissions are not queried while the flag is off.
        return WaterPreferences.getInstance().isGoogleFitSync() && hasFitPermissions(context);
    }

    public static void toggleSync(final Activity activity) {
        // Toggles on the combined state: a set flag without permissions counts as off, so toggling
        // calls enableFit again.
        if (isFitEnabled(activity)) {
            disableFit(activity);
        } else {
            enableFit(activity);
        }
    }

    public static void enableFit(Activity activity) {
        // The flag is set before permissions are known. If the user declines, isFitEnabled still
        // reports false because it also checks permissions.
        WaterPreferences.getInstance().setGoogleFitSync(true);
        final GoogleSignInAccount account = getSignedInAccount(activity);
        connectAccount(activity, account);
    }

    public static void disableFit(Context context) {
        WaterPreferences.getInstance().setGoogleFitSync(false);
        // Listeners are told before the account check, so they learn of the switch even when
        // nobody is signed in.
        for (FitSyncListener listener : listeners) {
            listener.onFitToggled(false);
        }
        GoogleSignInAccount account = getSignedInAccount(context);
        if (account == null) return;
        // With an account present, Fit is disabled for that account, then access is revoked
        // through a client built with the default sign-in options.
        Fitness.getConfigClient(context, account).disableFit();
        final GoogleSignInClient signInClient = GoogleSignIn.getClient(context,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()
        );
        signInClient.revokeAccess();
    }

    public static void connectAccount(Activity activity, GoogleSignInAccount account) {
        final FitnessOptions options = buildFitOptions();

        // Missing permissions start the Fit consent flow; if permissions are already granted, the
        // code goes straight to a weight read.
        if (!GoogleSignIn.hasPermissions(account, options)) {
            GoogleSignIn.requestPermissions(
                    activity,
                    RC_READ,
                    account,
                    options);
        } else {
            readLatestWeight(activity, account);
        }
    }

    public static void addListener(FitSyncListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(FitSyncListener listener) {
        listeners.remove(listener);
    }

    /**
     * Notifies listeners with the given flag, and reads the weight only when the flag is true. The
     * preference flag itself is not changed here.
     */
    public static void setFitEnabled(Activity activity, boolean enable) {
        for (FitSyncListener listener : listeners) {
            listener.onFitToggled(enable);
        }

        if (!enable) return;

        GoogleSignInAccount account = getSignedInAccount(activity);
        readLatestWeight(activity, account);
    }

    public static void readLatestWeight(final Context context, final GoogleSignInAccount account) {
        // With no signed-in account there is no read and no callback.
        if (account == null) return;
        final Calendar cal = Calendar.getInstance();
        final Date now = new Date(System.currentTimeMillis());
        cal.setTime(now);
        // endTime is the current time in milliseconds; the round trip through Calendar leaves it
        // unchanged.
        long endTime = cal.getTimeInMillis();

        // Asks for weight data from 1 ms after the epoch up to now, capped at one data point.
        final DataReadRequest readRequest = new DataReadRequest.Builder()
                .read(DataType.TYPE_WEIGHT)
                .setTimeRange(1, endTime, TimeUnit.MILLISECONDS)
                .setLimit(1)
                .build();

        Fitness.getHistoryClient(context, account)
                .readData(readRequest)
                .addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
                    @Override
                    public void onSuccess(final DataReadResponse result) {
                        Log.d("Fit", "accessGoogleFit isSyncFitnessEnabled = " + WaterPreferences.getInstance().isGoogleFitSync());
                        // The flag is checked again when the result arrives, so a disable made
                        // during the read discards the result.
                        if (!WaterPreferences.getInstance().isGoogleFitSync()) return;
                        DataSet dataSet = result.getDataSet(DataType.TYPE_WEIGHT);
                        Log.d("Fit", "accessGoogleFit dataSet.isEmpty = " + dataSet.isEmpty());
                        // If no weight exists in the range, the stored weight and the listeners
                        // are left untouched.
                        if (dataSet.isEmpty()) return;
                        // Takes the first returned point. Fit weight is in kilograms, which is why
                        // the kgUnit id is used when saving it.
                        float lastWeightKg = dataSet.getDataPoints().get(0).getValue(Field.FIELD_WEIGHT).asFloat();
                        Log.d("Fit", "accessGoogleFit weight = " + lastWeightKg + " | " + WaterPreferences.getInstance().getWeightInUnit(R.id.kgUnit));
                        WaterPreferences.getInstance().setWeight(R.id.kgUnit, lastWeightKg);
                        // Listeners get onSynced only after the new weight is saved.
                        for (FitSyncListener listener : listeners) {
                            listener.onSynced();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failure is only logged; listeners get no call.
                        Log.e("Fit", "read failure", e);
                    }
                });
    }

    public static void writeWeight(float value, Context context) {
        // Writes only while the flag is on and permissions are granted.
        if (!isFitEnabled(context)) return;
        final Calendar cal = Calendar.getInstance();
        final Date now = new Date(System.currentTimeMillis());
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();

        // The data source is attributed to this app's package for weight data.
        DataSet weightDataSet = DataSet.create(new DataSource.Builder()
                .setAppPackageName(context)
                .setDataType(DataType.TYPE_WEIGHT)
                .setType(1)
                .build());
        DataPoint weightDataPoint = weightDataSet.createDataPoint();
        // The point and the update request below share the same interval, from 1 ms after the
        // epoch to now.
        weightDataPoint.setTimeInterval(1, endTime, TimeUnit.MILLISECONDS);
        weightDataPoint.getValue(Field.FIELD_WEIGHT).setFloat(value);
        weightDataSet.add(weightDataPoint);

        DataUpdateRequest dataUpdateRequest = new DataUpdateRequest.Builder()
                .setDataSet(weightDataSet)
                .setTimeInterval(1, endTime, TimeUnit.MILLISECONDS)
                .build();
        Fitness.getHistoryClient(context, getSignedInAccount(context))
                .updateData(dataUpdateRequest)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("Fit", "set success");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The outcome is only logged; the caller gets no result.
                        Log.e("Fit", "set failure", e);
                    }
                });
    }
}
