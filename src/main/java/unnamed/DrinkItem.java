/*
 * Represents one drink choice built from a DrinkBuilder. Predefined drinks take their image and
 * name resources from a fixed typeId table, while custom drinks carry their own name, bitmap,
 * color index and container type. copyFrom and toBuilder move the editable fields between item and
 * builder, and the bind and getName methods pick the custom or the resource source according to
 * custom. For four type ids the hydration percentage depends on a global caffeine preference, and
 * scale applies that percentage to volumes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetra.aquareminder.R;

public class DrinkItem {

    
    /**
     * Fixed at construction. It decides whether the binding methods use the custom fields or the
     * resource ids, and whether copyFrom takes the custom-only fields.
     */
    private final boolean custom;    
    private final int typeId;
    /**
     * Starts from the builder's constructor flag. The typeId switch then forces it to true for ids
     * 1 to 3.
     */
    private boolean isContainer = false;
    
    //predefined
    private int imageRes = 0;
    /**
     * Read only when custom is false.
     */
    private int nameRes;
    
    private Bitmap image;
    private String customName;
    private int colorIndex = 0;
    private ContainerType containerType;
    private int hydro;
    private int hydroAlternative;
    private Amount capacity;
    private boolean page;
    private int pagePos;
    
    private boolean deleted = false;

    public DrinkItem(DrinkBuilder builder) {
        custom = builder.custom;
        typeId = builder.typeId;
        isContainer = builder.constructor;
        
        // Ids 1, 2 and 3 are water in a glass, cup and bottle, and they are the only ids marked as
        // containers. Ids outside 1 to 17 hit the default branch and leave imageRes and nameRes at
        // 0.
        switch (typeId) {
            default:
                break;
            case 1: {
                imageRes = R.drawable.glass;
                nameRes = R.string.water;
                isContainer = true;
                break;
            }
            case 2: {
                imageRes = R.drawable.cup;
                nameRes = R.string.water;
                isContainer = true;
                break;
            }
            case 3: {
                imageRes = R.drawable.bottle;
                nameRes = R.string.water;
                isContainer = true;
                break;
            }
            case 4: {
                imageRes = R.drawable.milk;
                nameRes = R.string.milk;
                break;
            }
            case 5: {
                imageRes = R.drawable.tea;
                nameRes = R.string.tea;
                break;
            }
            case 6: {
                imageRes = R.drawable.coffee;
                nameRes = R.string.coffee;
                break;
            }
            case 7: {
                imageRes = R.drawable.juice;
                nameRes = R.string.juice;
                break;
            }
            case 8: {
                imageRes = R.drawable.green_tea;
                nameRes = R.string.drink_green_tea;
                break;
            }
            case 9: {
                imageRes = R.drawable.herbal_tea;
                nameRes = R.string.drink_herbal_tea;
                break;
            }
            case 10: {
                imageRes = R.drawable.diuretic_herbal_tea;
                nameRes = R.string.drink_diuretic_herbal_tea;
                break;
            }
            case 11: {
                imageRes = R.drawable.cacao;
                nameRes = R.string.drink_cocoa;
                break;
            }
            case 12: {
                imageRes = R.drawable.decaffeinated_coffee;
                nameRes = R.string.drink_decef_coffee;
                break;
            }
            case 13: {
                imageRes = R.drawable.cola;
                nameRes = R.string.drink_cola;
                break;
            }
            case 14: {
                imageRes = R.drawable.soda_water;
                nameRes = R.string.drink_soda;
                break;
            }
            case 15: {
                imageRes = R.drawable.coconut_water;
                nameRes = R.string.drink_coconut_water;
                break;
            }
            case 16: {
                imageRes = R.drawable.mate;
                nameRes = R.string.drink_mate;
                break;
            }
            case 17: {
                imageRes = R.drawable.energy_drink;
                nameRes = R.string.drink_energy;
                break;
            }
        }
        // Runs after the switch to fill the editable fields. copyFrom never touches typeId, custom
        // or isContainer, so those keep the values set above.
        copyFrom(builder);
    }

    /**
     * Can also apply edits to an existing item in place. The custom-only fields are taken only
     * when this item is custom, so a predefined item keeps its null and default values there.
     */
    public void copyFrom(DrinkBuilder builder) {
        hydro = builder.hydro;
        hydroAlternative = builder.hydroAlternative;
        capacity = builder.capacity;
        page = builder.page;
        pagePos = builder.pagePos;

        deleted = builder.deleted;

        if (custom) {
            customName = builder.name;
            containerType = builder.containerType;
            colorIndex = builder.colorIndex;
            image = builder.image;
        }
    }

    /**
     * Reverses copyFrom, keeping the custom flag. The new builder's typeId and constructor flag
     * are left at their defaults, 0 and false.
     */
    public DrinkBuilder toBuilder() {
        DrinkBuilder builder = new DrinkBuilder(custom);
        
        builder.hydro = hydro;
        builder.hydroAlternative = hydroAlternative;
        builder.capacity = capacity;
        builder.page = page;
        builder.pagePos = pagePos;
        builder.deleted = deleted;
        
        if (custom) {
            builder.name = customName;
            builder.containerType = containerType;
            builder.colorIndex = colorIndex;
            builder.image = image;
        }
        return builder;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public int getTypeId() {
        return typeId;
    }

    public boolean isContainer() {
        return isContainer;
    }

    public boolean isCustom() {
        return custom;
    }
    
    public void bindName(TextView text) {
        if (isCustom()) {
            text.setText(customName);
        } else {
            text.setText(nameRes);
        }
    }
    
    public void bindImage(ImageView img) {
        if (isCustom()) {
            img.setImageBitmap(image);
        } else {
            img.setImageResource(imageRes);
        }
    }
    
    public String getName(Context context) {
        if (!isCustom()) {
            return context.getString(nameRes);
        }
        return customName;
    }
    
    /**
     * For the four caffeinated types, hydro is used when the caffeine preference is on and
     * hydroAlternative when it is off; every other type always uses hydro.
     */
    public int getHydroAmount() {
        // coffee, tea, green tea and mate
        if (typeId == 6 || typeId == 5 || typeId == 8 || typeId == 16)
        {
            if (WaterPreferences.getInstance().isCaffeineAffected())
            {
                return hydro;
            }
            else
            {
                return hydroAlternative;
            }
        }
        return hydro;
    }

    /**
     * Turns the percentage into a fraction; for example, 80 gives 0.8.
     */
    public float getHydroFraction() {
        return getHydroAmount() / 100f;
    }

    public ContainerType getContainerType() {
        return containerType;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public Amount getCapacity() {
        return capacity;
    }
    
    public Amount getScaledCapacity() {
        return scale(capacity);
    }
    
    /**
     * Converts the amount to millilitres, multiplies by the hydration fraction and rounds. For
     * example, 250 ml at 80 gives 200, which is passed to new Amount.
     */
    public Amount scale(Amount amount) {
        return new Amount(Math.round(amount.convertTo(VolumeUnit.ML) * getHydroFraction()));
    }
    
    /**
     * Uses the capacity's own display amount. The ml or oz label is chosen by
     * UnitPreferences.isMetric each time this is called.
     */
    public String getCapacityLabel(Context context) {
        return getCapacity().getDisplayAmount() + " "
                + context.getString(UnitPreferences.isMetric() ? R.string.ml : R.string.oz);
    }

    public boolean isPage() {
        return page;
    }
    
    public String getDescription(Context context) {
        return describe(context, UnitPreferences.getVolumeUnit());
    }

    /**
     * The first line is the capacity in the given unit plus that unit's label. Non-container
     * drinks get a second line from the R.string.hydro format string, which is given the hydration
     * percentage as its one integer argument.
     */
    public String describe(Context context, VolumeUnit unit) {
        String unitName = UnitPreferences.getUnitLabel(context, unit);
        String hydroMessage = context.getString(R.string.hydro);
        StringBuilder str = new StringBuilder();
        Amount capacity = getCapacity();
        int hydro = getHydroAmount();
        
        str.append(capacity.convertTo(unit)).append(" ").append(unitName);
        if (!isContainer()) {
            str.append("\n").append(String.format(hydroMessage, hydro));
        }

        return str.toString();
    }

}
