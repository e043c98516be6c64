/*
 * Gives typed, non-null handles to the views of R.layout.settings_activity and inflates that
 * layout without a parent. The views fall into rows (settingsRow1 is a LinearLayout, settingsRow2
 * to settingsRow12 are RelativeLayouts), thirteen icons, eight texts, three section layouts, a
 * root layout and a plain divider View. The constructor's parameter names differ from the field
 * names, so the mapping rests on argument order alone. A subclass supplies the views through that
 * constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public abstract class SettingsActivityBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout settingsRow1;

  @NonNull
  public final ImageView settingsIcon1;

  @NonNull
  public final ImageView settingsIcon2;

  @NonNull
  public final ImageView settingsIcon3;

  @NonNull
  public final ImageView settingsIcon4;

  @NonNull
  public final ImageView settingsIcon5;

  @NonNull
  public final ImageView settingsIcon6;

  @NonNull
  public final ImageView settingsIcon7;

  @NonNull
  public final ImageView settingsIcon8;

  @NonNull
  public final ImageView settingsIcon9;

  /**
   * There are 13 icons but only 12 rows, so icon numbers and row numbers cannot be paired one to
   * one.
   */
  @NonNull
  public final ImageView settingsIcon10;

  @NonNull
  public final ImageView settingsIcon11;

  @NonNull
  public final ImageView settingsIcon12;

  @NonNull
  public final ImageView settingsIcon13;

  @NonNull
  public final LinearLayout settingsLayout1;

  @NonNull
  public final RelativeLayout settingsRootLayout;

  @NonNull
  public final RelativeLayout settingsRow2;

  @NonNull
  public final RelativeLayout settingsRow3;

  @NonNull
  public final RelativeLayout settingsRow4;

  @NonNull
  public final RelativeLayout settingsRow5;

  @NonNull
  public final LinearLayout settingsLayout2;

  @NonNull
  public final RelativeLayout settingsRow6;

  @NonNull
  public final RelativeLayout settingsRow7;

  @NonNull
  public final RelativeLayout settingsRow8;

  @NonNull
  public final RelativeLayout settingsRow9;

  @NonNull
  public final RelativeLayout settingsRow10;

  @NonNull
  public final RelativeLayout settingsRow11;

  @NonNull
  public final RelativeLayout settingsRow12;

  @NonNull
  public final LinearLayout settingsLayout3;

  /**
   * There are eight texts for twelve rows. The settingsText fields are filled in order from the
   * parameters textView16 to textView23.
   */
  @NonNull
  public final TextView settingsText1;

  @NonNull
  public final TextView settingsText2;

  @NonNull
  public final TextView settingsText3;

  @NonNull
  public final TextView settingsText4;

  @NonNull
  public final TextView settingsText5;

  @NonNull
  public final TextView settingsText6;

  @NonNull
  public final TextView settingsText7;

  @NonNull
  public final TextView settingsText8;

  /**
   * div1 is typed as a plain View, so without a cast only View methods are available on it.
   */
  @NonNull
  public final View div1;

  /**
   * Assignment is by position, not by name. linearLayout1 fills settingsRow1, linearLayout2 fills
   * settingsLayout1, and relativeLayout1 fills settingsRootLayout. linearLayout3 and linearLayout4
   * fill settingsLayout2 and settingsLayout3, and textView16 to textView23 fill settingsText1 to
   * settingsText8. A caller must keep this order, because swapping two arguments of the same type
   * still compiles.
   */
  protected SettingsActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearLayout1, ImageView imageView1, ImageView imageView2,
      ImageView imageView3, ImageView imageView4, ImageView imageView5, ImageView imageView6,
      ImageView imageView7, ImageView imageView8, ImageView imageView9, ImageView imageView10,
      ImageView imageView11, ImageView imageView12, ImageView imageView13,
      LinearLayout linearLayout2, RelativeLayout relativeLayout1, RelativeLayout relativeLayout2,
      RelativeLayout relativeLayout3, RelativeLayout relativeLayout4,
      RelativeLayout relativeLayout5, LinearLayout linearLayout3, RelativeLayout relativeLayout6,
      RelativeLayout relativeLayout7, RelativeLayout relativeLayout8,
      RelativeLayout relativeLayout9, RelativeLayout relativeLayout10,
      RelativeLayout relativeLayout11, RelativeLayout relativeLayout12,
      LinearLayout linearLayout4, TextView textView16, TextView textView17, TextView textView18,
      TextView textView19, TextView textView20, TextView textView21, TextView textView22,
      TextView textView23, View div1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.settingsRow1 = linearLayout1;
    this.settingsIcon1 = imageView1;
    this.settingsIcon2 = imageView2;
    this.settingsIcon3 = imageView3;
    this.settingsIcon4 = imageView4;
    this.settingsIcon5 = imageView5;
    this.settingsIcon6 = imageView6;
    this.settingsIcon7 = imageView7;
    this.settingsIcon8 = imageView8;
    this.settingsIcon9 = imageView9;
    this.settingsIcon10 = imageView10;
    this.settingsIcon11 = imageView11;
    this.settingsIcon12 = imageView12;
    this.settingsIcon13 = imageView13;
    this.settingsLayout1 = linearLayout2;
    this.settingsRootLayout = relativeLayout1;
    this.settingsRow2 = relativeLayout2;
    this.settingsRow3 = relativeLayout3;
    this.settingsRow4 = relativeLayout4;
    this.settingsRow5 = relativeLayout5;
    this.settingsLayout2 = linearLayout3;
    this.settingsRow6 = relativeLayout6;
    this.settingsRow7 = relativeLayout7;
    this.settingsRow8 = relativeLayout8;
    this.settingsRow9 = relativeLayout9;
    this.settingsRow10 = relativeLayout10;
    this.settingsRow11 = relativeLayout11;
    this.settingsRow12 = relativeLayout12;
    this.settingsLayout3 = linearLayout4;
    this.settingsText1 = textView16;
    this.settingsText2 = textView17;
    this.settingsText3 = textView18;
    this.settingsText4 = textView19;
    this.settingsText5 = textView20;
    this.settingsText6 = textView21;
    this.settingsText7 = textView22;
    this.settingsText8 = textView23;
    this.div1 = div1;
  }

  /**
   * Only parentless inflation is offered; no overload takes a ViewGroup.
   */
  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // the default component is looked up and passed on
    Object component = DataBindingUtil.getDefaultComponent();
    return inflate(inflater, component);
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means the root gets no layout parameters from a parent
    // and is not attached anywhere. The caller must add it, for example with
    // setContentView(binding.getRoot()).
    return ViewDataBinding.<SettingsActivityBinding>inflateInternal(inflater, R.layout.settings_activity, null, false, component);
  }
}
