/*
 * Converts bitmaps to and from PNG byte arrays, and builds a layered icon from a container type's
 * drawable resources. The layers are drawn in order at the origin of a canvas sized to the first
 * layer, and only the second layer is tinted.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    //region METHODS
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect; the whole encoded image
        // is buffered in memory.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap decodeBytes(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    // Layers the icon parts; the second layer is tinted with the given color
    public static Bitmap buildTintedIcon(Context context, ContainerType type, int color) {
        int[] resources = type.getIcons();
        Bitmap[] bitmaps = new Bitmap[resources.length];
        for (int i = 0; i < resources.length; i++) {
            bitmaps[i] = BitmapFactory.decodeResource(context.getResources(), resources[i]);
        }
        // The output takes the first layer's size, so larger layers are clipped, and an empty
        // resource array throws on index zero.
        Bitmap output =
                Bitmap.createBitmap(bitmaps[0].getWidth(), bitmaps[0].getHeight(),
                        Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Paint colorPaint = new Paint();
        colorPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        for (int i =0; i< bitmaps.length; i++){
            // Multiply means a white color leaves layer 1 unchanged; layers after it are drawn
            // untinted on top.
            canvas.drawBitmap(bitmaps[i], 0, 0, i==1 ? colorPaint : paint);
        }

        return output;
    }
    //endregion
}
