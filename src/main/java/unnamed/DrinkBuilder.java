/*
 * Mutable holder of drink fields that DrinkItem's constructor reads directly through package
 * access, and that can convert them to ContentValues for storage. The custom flag is fixed at
 * construction and decides which fields toContentValues writes and which ones DrinkItem copies.
 * DrinkItem.toBuilder produces a builder back from an item so it can be edited and applied again.
 */
package unnamed;

import android.content.ContentValues;
import android.graphics.Bitmap;

public class DrinkBuilder {
    
    final boolean custom;
    
    int typeId;
    String name;
    ContainerType containerType;
    int hydro;
    int hydroAlternative = 0;
    int colorIndex = 0;
    /**
     * Defaults to new Amount(200). toContentValues writes it converted to ML.
     */
    Amount capacity = new Amount(200);
    boolean page = false;
    int pagePos = 0;
    /**
     * DrinkItem copies this into isContainer, but forces isContainer to true for predefined type
     * ids 1 to 3 whatever this holds.
     */
    boolean constructor = false;
    boolean deleted = false;
    
    /**
     * Only custom drinks use it. It is PNG-encoded into the image column when saved.
     */
    Bitmap image;
    
    public DrinkBuilder(boolean custom) {
        this.custom = custom;
    }
    
    /**
     * Each call makes a new DrinkItem from the current field values. Items share the capacity and
     * image objects with the builder rather than holding their own copies.
     */
    public DrinkItem build() {
        return new DrinkItem(this);
    }
    
    public boolean isCustom() {
        return custom;
    }

    /**
     * The custom-only columns are written only for custom items, and containerType must then be
     * non-null because its ordinal is read. is_constructor stores the custom flag.
     * hydroAlternative, typeId and deleted are not written.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        if (custom) {
            values.put("name", name);
            values.put("capacity_type", containerType.ordinal());
            values.put("color_index", colorIndex);

            values.put("image", BitmapUtils.toPngBytes(image));
        }
        values.put("is_constructor", custom);
        values.put("hydro", hydro);
        values.put("capacity", capacity.convertTo(VolumeUnit.ML));
        values.put("is_page", page);
        values.put("page_pos", pagePos);
        return values;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHydro(int hydro) {
        this.hydro = hydro;
    }
    
    public void setHydroAlternative(int hydroAlternative) { this.hydroAlternative = hydroAlternative; }

    public void setContainerType(ContainerType containerType) {
        this.containerType = containerType;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setCapacity(Amount capacity) {
        this.capacity = capacity;
    }

    public void setPage(boolean page) {
        this.page = page;
    }

    public void setPagePos(int pagePos) {
        this.pagePos = pagePos;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
