/*
 * Holds a fixed list of 35 colors, parsed once from hex strings when the class loads.
 */
package unnamed;

import android.graphics.Color;

public class ColorPalette
{
	/**
	 * A color is reached only by its position, so inserting or reordering entries changes what
	 * each index yields. final fixes only the array reference; any caller can still reassign
	 * elements.
	 */
	public static final int[] PALETTE = {
			Color.parseColor("#FFDEAB"),
			Color.parseColor("#A97C50"),
			Color.parseColor("#8B5E3C"),
			Color.parseColor("#9E8872"),
			Color.parseColor("#D1B39D"),
			Color.parseColor("#D48E4A"),
			Color.parseColor("#C45906"),
			Color.parseColor("#D64A1E"),
			Color.parseColor("#693106"),
			Color.parseColor("#A82413"),
			Color.parseColor("#E83131"),
			Color.parseColor("#FF4545"),
			Color.parseColor("#FF651A"),
			Color.parseColor("#FF8A00"),
			Color.parseColor("#FF8F58"),
			Color.parseColor("#FFAB91"),
			Color.parseColor("#DBAB00"),
			Color.parseColor("#FFC400"),
			Color.parseColor("#FFFF00"),
			Color.parseColor("#C6FF00"),
			Color.parseColor("#64DD17"),
			Color.parseColor("#B6E36D"),
			Color.parseColor("#CFEB7F"),
			Color.parseColor("#A7BF54"),
			Color.parseColor("#437325"),
			Color.parseColor("#616E2F"),
			Color.parseColor("#4A965B"),
			Color.parseColor("#64B5F6"),
			Color.parseColor("#3949AB"),
			Color.parseColor("#D9B6DF"),
			Color.parseColor("#FF8C98"),
			Color.parseColor("#F48FB1"),
			Color.parseColor("#AB47BC"),
			Color.parseColor("#F50057"),
			Color.parseColor("#AD1457")};
}
