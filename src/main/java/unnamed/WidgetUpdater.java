/*
 * Pushes animated intake values to every circle and horizontal home-screen widget of the app.
 * onUpdate stores the latest percent, amount drunk and goal. Each onTick sends those values,
 * truncated to ints, through CircleWidget and HorizontalWidget, using the RemoteViews and widget
 * ids built once in the constructor. run does nothing.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Receiver.Widget.CircleWidget;
import com.velbetra.drinkwater.Receiver.Widget.HorizontalWidget;

class WidgetUpdater implements LevelAnimator.Listener {
    private RemoteViews circleViews;
    private int[] circleWidgetIds;
    private int[] horizontalWidgetIds;
    private RemoteViews horizontalViews;
    private AppWidgetManager appWidgetManager;

    private float percent;
    private float drunk;
    private float goal;

    WidgetUpdater(Context context) {
        appWidgetManager = getAppWidgetManager(context);
        circleViews = createCircleViews(context);
        // The widget ids are looked up once here and reused on every tick.
        circleWidgetIds = loadCircleWidgetIds(context);
        horizontalWidgetIds = loadHorizontalWidgetIds(context);
        horizontalViews = createHorizontalViews(context);
    }

    @Override
    public void onTick() {
        // The casts truncate, so 57.9 percent is drawn as 57.
        CircleWidget.updateProgress((int) percent, circleWidgetIds, circleViews, appWidgetManager);
        HorizontalWidget.updateTextAndProgress((int) drunk, (int) goal, (int) percent, horizontalWidgetIds, horizontalViews, appWidgetManager);
    }

    @Override
    public void run() {

    }

    @Override
    public void onUpdate(float percent, float drunk, float goal) {
        // Only stores the values; nothing is drawn until the next onTick.
        this.percent = percent;
        this.drunk = drunk;
        this.goal = goal;
    }

    private RemoteViews createCircleViews(Context appContext) {
        return new RemoteViews(appContext.getPackageName(), R.layout.circle_widget);
    }

    private int[] loadCircleWidgetIds(Context context) {
        return getAppWidgetManager(context).getAppWidgetIds(new ComponentName(
                context.getApplicationContext(), CircleWidget.class));
    }

    private RemoteViews createHorizontalViews(Context appContext) {
        return new RemoteViews(appContext.getPackageName(), R.layout.horizontal_widget);
    }

    private int[] loadHorizontalWidgetIds(Context context) {
        return getAppWidgetManager(context).getAppWidgetIds(new ComponentName(
                context.getApplicationContext(), HorizontalWidget.class));
    }

    private AppWidgetManager getAppWidgetManager(Context context) {
        // The manager is taken from the application context, and the updater keeps no reference to
        // the context it was given.
        return AppWidgetManager.getInstance(context.getApplicationContext());
    }
}
