/*
 * Keeps a TextView per drink type id and, on refreshTexts, writes each drink's description from
 * getDrinks(true) into its registered view; drinks without a view are skipped, and registering an
 * id again replaces its view.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

public class DrinkTextUpdater {

    public Dictionary<Integer, TextView> labels = new Hashtable<>();

    public void putTextView(int typeId, TextView textView) {
        labels.put(typeId, textView);
    }

    public void refreshTexts(Context context) {
        final ArrayList<DrinkItem> items = DrinkDatabaseHolder.getInstance().getDrinks(true);
        for(DrinkItem item: items) {
            TextView view = labels.get(item.getTypeId());
            if(view != null) {
                view.setText(item.getDescription(context));
            }
        }
    }
}
