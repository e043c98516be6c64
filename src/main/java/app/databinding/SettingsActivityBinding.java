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

/**
 * Binding for the settings screen. Fields keep their numeric names, so which row a number refers
 * to can only be read from the layout.
 */
public abstract class SettingsActivityBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final ImageView imageView10;

  @NonNull
  public final ImageView imageView11;

  @NonNull
  public final ImageView imageView12;

  @NonNull
  public final ImageView imageView13;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final RelativeLayout relativeLayout2;

  @NonNull
  public final RelativeLayout relativeLayout3;

  @NonNull
  public final RelativeLayout relativeLayout4;

  @NonNull
  public final RelativeLayout relativeLayout5;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final RelativeLayout relativeLayout6;

  @NonNull
  public final RelativeLayout relativeLayout7;

  @NonNull
  public final RelativeLayout relativeLayout8;

  @NonNull
  public final RelativeLayout relativeLayout9;

  @NonNull
  public final RelativeLayout relativeLayout10;

  @NonNull
  public final RelativeLayout relativeLayout11;

  @NonNull
  public final RelativeLayout relativeLayout12;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView20;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView22;

  @NonNull
  public final TextView textView23;

  @NonNull
  public final View div1;

  /**
   * This constructor takes 39 views in fixed order. Because consecutive arguments share types, an
   * index slip in a subclass compiles and then points fields at the wrong views.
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
    this.linearLayout1 = linearLayout1;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.imageView9 = imageView9;
    this.imageView10 = imageView10;
    this.imageView11 = imageView11;
    this.imageView12 = imageView12;
    this.imageView13 = imageView13;
    this.linearLayout2 = linearLayout2;
    this.relativeLayout1 = relativeLayout1;
    this.relativeLayout2 = relativeLayout2;
    this.relativeLayout3 = relativeLayout3;
    this.relativeLayout4 = relativeLayout4;
    this.relativeLayout5 = relativeLayout5;
    this.linearLayout3 = linearLayout3;
    this.relativeLayout6 = relativeLayout6;
    this.relativeLayout7 = relativeLayout7;
    this.relativeLayout8 = relativeLayout8;
    this.relativeLayout9 = relativeLayout9;
    this.relativeLayout10 = relativeLayout10;
    this.relativeLayout11 = relativeLayout11;
    this.relativeLayout12 = relativeLayout12;
    this.linearLayout4 = linearLayout4;
    this.textView16 = textView16;
    this.textView17 = textView17;
    this.textView18 = textView18;
    this.textView19 = textView19;
    this.textView20 = textView20;
    this.textView21 = textView21;
    this.textView22 = textView22;
    this.textView23 = textView23;
    this.div1 = div1;
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // the default component is looked up but not passed on
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root is always null and attach is false, so the returned view has no parent and the
    // caller must set it as content itself.
    return ViewDataBinding.<SettingsActivityBinding>inflateInternal(inflater, R.layout.settings_activity, null, false, component);
  }
}
