/*
 * A state-list drawable: each child drawable is paired with a state set, and whenever the view
 * state changes, the first child whose set matches is selected. Children and container attributes
 * are read from XML item tags into a ContainerState, which can be shared between drawables built
 * from it; mutate gives one drawable its own copy of the state sets.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class ItemStateDrawable extends DrawableContainerBase {

    /**
     * Typed view of the constant state, set only through setConstantState.
     */
    private ContainerState containerState;
    /**
     * Makes mutate clone the state sets at most once.
     */
    private boolean mutated;

    /**
     * With a null state, the two-argument constructor builds a fresh, empty ContainerState.
     */
    ItemStateDrawable() {
        this(null, null);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    /**
     * Picks the first matching entry and falls back to the entry that matches the wildcard.
     * Example: entries {pressed} and {} with current state {focused}: entry 0 fails and entry 1
     * matches, so index 1 is selected. Returns true if the selection or the base class changed
     * anything.
     */
    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean handled = super.onStateChange(stateSet);
        int idx = containerState.indexOfStateSet(stateSet);
        if (idx < 0)
            idx = containerState.indexOfStateSet(StateSet.WILD_CARD);
        return selectDrawable(idx) || handled;
    }

    /**
     * Order matters: visibility and container attributes are applied and the typed array is
     * recycled before the child items are parsed; then the drawable is selected for the current
     * state.
     */
    public void inflate(Context context, Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        TypedArray ta = TypedArrayLoader.load(res, theme, attrs, ResourceIds.StyleableIds.StateListDrawable);
        setVisible(ta.getBoolean(ResourceIds.StyleableIds.StateListDrawable_android_visible, true), true);
        applyAttributes(ta);
        updateDensity(res);
        ta.recycle();
        parseItems(context, res, parser, attrs, theme);
        onStateChange(getState());
    }

    /**
     * Each attribute defaults to the value already in the state, so missing attributes leave it
     * unchanged.
     */
    private void applyAttributes(TypedArray ta) {
        ContainerState state = containerState;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            state.changingConfigurations |= ta.getChangingConfigurations();
        state.variablePadding = ta.getBoolean(ResourceIds.StyleableIds.StateListDrawable_android_variablePadding, state.variablePadding);
        state.constantSize = ta.getBoolean(ResourceIds.StyleableIds.StateListDrawable_android_constantSize, state.constantSize);
        state.enterFadeDuration = ta.getInt(ResourceIds.StyleableIds.StateListDrawable_android_enterFadeDuration, state.enterFadeDuration);
        state.exitFadeDuration = ta.getInt(ResourceIds.StyleableIds.StateListDrawable_android_exitFadeDuration, state.exitFadeDuration);
        state.dither = ta.getBoolean(ResourceIds.StyleableIds.StateListDrawable_android_dither, state.dither);
    }

    private void parseItems(Context context, Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        ContainerState state = containerState;
        // Items are read only one level below the current element. Deeper tags are skipped, and
        // the loop stops at the end of the document or on leaving the enclosing element.
        int depth = parser.getDepth() + 1;
        while (true) {
            int type = parser.next();
            if (type == 1) break;
            int currentDepth = parser.getDepth();
            if (currentDepth < depth && type == 3) break;
            if (type != 2) continue;
            if (currentDepth > depth) continue;
            String tag = parser.getName();
            if (!tag.equals("item")) continue;
            TypedArray ta = TypedArrayLoader.load(res, theme, attrs, ResourceIds.StyleableIds.StateListDrawableItem);
            Drawable dr = null;
            // -1 is the default, so only a positive resource id is loaded as the child drawable.
            int resId = ta.getResourceId(ResourceIds.StyleableIds.StateListDrawableItem_android_drawable, -1);
            if (resId > 0) {
                dr = ResourceDrawables.getDrawable(context, resId);
            }
            ta.recycle();
            int[] states = extractStateSet(attrs);
            // Without a drawable attribute, the next tag after any text must be a child drawable
            // element; otherwise parsing fails.
            if (dr == null) {
                int nextType;
                do {
                    nextType = parser.next();
                } while (nextType == 4);
                if (nextType != 2)
                    throw new XmlPullParserException(parser.getPositionDescription() +
                            ": <item> tag requires a 'drawable' attribute or child tag defining a drawable");
                // The theme is passed only on API 21 and later.
                if (Build.VERSION.SDK_INT >= 21)
                    dr = Drawable.createFromXmlInner(res, parser, attrs, theme);
                else
                    dr = Drawable.createFromXmlInner(res, parser, attrs);
            }
            state.addStateSet(states, dr);
        }
    }

    /**
     * Turns an item's attributes into a state spec. Attributes without a resource id, id and
     * drawable are skipped; true values keep the id and false values negate it. Example:
     * state_pressed="true" state_enabled="false" gives [pressed, -enabled], trimmed to 2 entries.
     */
    int[] extractStateSet(AttributeSet attrs) {
        int i;
        int ix = 0;
        int count = attrs.getAttributeCount();
        int[] states = new int[count];
        for (i = 0; i < count; i++) {
            int attr = attrs.getAttributeNameResource(i);
            if (attr != 0 && attr != android.R.attr.id && attr != android.R.attr.drawable) {
                int intValue = ix;
                ix++;
                if (!attrs.getAttributeBooleanValue(i, false)) {
                    attr = -attr;
                }
                states[intValue] = attr;
            }
        }
        return StateSet.trimStateSet(states, ix);
    }

    @Override
    public Drawable mutate() {
        // Only when super.mutate() returns this drawable are the state-set rows cloned, so this
        // instance stops sharing them with drawables built from the same constant state.
        if (!mutated && super.mutate() == this) {
            containerState.cloneStateSets();
            mutated = true;
        }
        return this;
    }

    @Override
    ContainerState createConstantState() {
        // The copy shares the stateSets array with this drawable's state and has no resources.
        return new ContainerState(containerState, this, null);
    }

    @Override
    public void applyTheme(Resources.Theme t) {
        // Selection is redone after theming so the drawable matches the current state.
        super.applyTheme(t);
        onStateChange(getState());
    }

    @Override
    protected void setConstantState(DrawableContainerState state) {
        super.setConstantState(state);
        if (state instanceof ContainerState) {
            containerState = (ContainerState) state;
        }
    }

    /**
     * Wraps a copy of the given state, which shares its state sets, and selects the child for the
     * current state at once.
     */
    ItemStateDrawable(ContainerState state, Resources res) {
        ContainerState ncs = new ContainerState(state, this, res);
        setConstantState(ncs);
        onStateChange(getState());
    }

    /**
     * Adopts the given state as is, without copying it.
     */
    ItemStateDrawable(ContainerState state) {
        if (state != null) {
            setConstantState(state);
        }
    }

    /**
     * stateSets[i] is the state spec for child i, so its order is the order in which items were
     * added.
     */
    static class ContainerState extends DrawableContainerState {
        int[][] stateSets;

        ContainerState(ContainerState orig, ItemStateDrawable owner, Resources res) {
            super(orig, owner, res);
            // A copy shares the outer array with the original until cloneStateSets runs.
            if (orig != null) {
                stateSets = orig.stateSets;
            } else {
                stateSets = new int[getCapacity()][];
            }
        }

        @Override
        void cloneStateSets() {
            int[][] ss = stateSets;
            int[][] nss = new int[ss.length][];
            for (int i = nss.length - 1; i >= 0; --i) {
                nss[i] = stateSets[i] != null ? (int[]) stateSets[i].clone() : null;
            }
            this.stateSets = nss;
        }

        int addStateSet(int[] ss, Drawable drawable) {
            // The same index is used for the child and its state set, which keeps the two aligned.
            int index = addChild(drawable);
            stateSets[index] = ss;
            return index;
        }

        int indexOfStateSet(int[] ss) {
            int[][] ssa = stateSets;
            int count = getChildCount();
            // Only the first getChildCount() rows are checked, and earlier items win ties; returns
            // -1 if none match.
            for (int i = 0; i < count; i++) {
                if (StateSet.stateSetMatches(ssa[i], ss))
                    return i;
            }
            return -1;
        }

        @Override
        public Drawable newDrawable() {
            return new ItemStateDrawable(this, null);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new ItemStateDrawable(this, res);
        }

        @Override
        public void setCapacity(int prevCapacity, int newCapacity) {
            // Grows the array while keeping the first prevCapacity rows.
            super.setCapacity(prevCapacity, newCapacity);
            int[][] nss = new int[newCapacity][];
            System.arraycopy(stateSets, 0, nss, 0, prevCapacity);
            stateSets = nss;
        }
    }
}
