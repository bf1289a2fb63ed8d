/*
 * Abstract contract for an action mode: subclasses supply the title, subtitle, custom view, menu,
 * inflater, invalidate and finish, while the base class only stores a caller-owned tag and a
 * selected flag and hands them back. Code that reacts to the mode implements ActionModeCallback,
 * whose create, prepare, item-click and destroy calls each receive the mode object itself.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ActionModeBridge {

    /**
     * Returns false unless a subclass overrides it to allow the title to be omitted.
     */
    public boolean isTitleOptional () {
        return false;
    }

    public void setTag (Object tag) {
        this.tag = tag;
    }

    public Object getTag () {
        return tag;
    }

    public abstract void setTitle (CharSequence title);
    public abstract void setSubtitle (CharSequence subtitle);
    public abstract void setCustomView (View view);
    public abstract void setTitleResource (int resId);
    public abstract void setSubtitleResource (int resId);
    public abstract void invalidate ();
    public abstract Menu getMenu ();
    public abstract void finish ();
    public abstract MenuInflater getMenuInflater ();
    public abstract CharSequence getTitle ();
    public abstract CharSequence getSubtitle ();
    public abstract View getCustomView ();

    public void setSelected (boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected () {
        return selected;
    }

    public interface ActionModeCallback {
        void onDestroyActionMode (ActionModeBridge actionMode);
        boolean onActionItemClicked (ActionModeBridge actionMode, MenuItem item);
        boolean onCreateActionMode (ActionModeBridge actionMode, Menu item);
        boolean onPrepareActionMode (ActionModeBridge actionMode, Menu item);
    }

    /**
     * Set and read only through setTag and getTag; the base class never reads it itself.
     */
    private Object tag;
    private boolean selected;
}
