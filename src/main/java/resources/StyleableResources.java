/*
 * Holds constant tables of resource attribute ids as int arrays, one per styleable group. Each
 * array is meant to be read by position. Small state constants run from 0 to 2 and orientation
 * constants from 0 to 1.
 */
package resources;

public abstract class StyleableResources {
  public static final int[] ColorStateListItem = new int[] {16843173, 16843551, 16844359, 2130968624, 2130969244};
  public static final int[] FontFamily = new int[] {2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133};
  public static final int[] FontFamilyFont = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130969125, 2130969134, 2130969135, 2130969136, 2130969957};
  public static final int[] GradientColor = new int[] {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
  public static final int[] GradientColorItem = new int[] {16843173, 16844052};
  public static final int[] paddingAttrs = new int[] {16842755, 16842961};
  public static final int[] spinnerAttrs = new int[] {16842755, 16842960, 16842961};
  /**
   * The constants are declared out of numeric order, but each name fixes its own value.
   */
  public static final int STATE_ONE = 1;
  public static final int STATE_ZERO = 0;
  public static final int STATE_TWO = 2;
  public static final int ORIENTATION_ONE = 1;
  public static final int ORIENTATION_ZERO = 0;
}
