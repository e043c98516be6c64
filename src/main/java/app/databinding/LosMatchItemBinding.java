/*
 * Holds final references to the views of a match card list item: an action button, two
 * ConstraintLayouts, six images and eight texts. A subclass sets them once through the protected
 * constructor. The static inflate methods create a binding by inflating list_item_los_match, using
 * either DataBindingUtil's default component or one the caller supplies. The shorter overload only
 * forwards to the longer one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

/**
 * Abstract, so instances come only from a subclass or from inflate; the class holds references and
 * has no state of its own.
 */
public abstract class LosMatchItemBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final ConstraintLayout cardLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final ImageView fifthImage;

  @NonNull
  public final ImageView sixthImage;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final TextView fifthText;

  @NonNull
  public final TextView sixthText;

  @NonNull
  public final TextView seventhText;

  @NonNull
  public final TextView eighthText;

  /**
   * Takes 17 views by position after the three ViewDataBinding values. The six ImageViews and
   * eight TextViews are interchangeable by type, so passing them out of order would compile but
   * bind, for example, firstText to the wrong widget.
   */
  protected LosMatchItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, ConstraintLayout cardLayout, ConstraintLayout contentLayout,
      ImageView firstImage, ImageView secondImage, ImageView thirdImage, ImageView fourthImage,
      ImageView fifthImage, ImageView sixthImage, TextView firstText, TextView secondText,
      TextView thirdText, TextView fourthText, TextView fifthText, TextView sixthText,
      TextView seventhText, TextView eighthText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.cardLayout = cardLayout;
    this.contentLayout = contentLayout;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.fourthImage = fourthImage;
    this.fifthImage = fifthImage;
    this.sixthImage = sixthImage;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
    this.seventhText = seventhText;
    this.eighthText = eighthText;
  }

  /**
   * Inflates with the default component. When attachToRoot is true, root should be non-null so
   * there is a parent to attach to.
   */
  @NonNull
  public static LosMatchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is the one set globally on DataBindingUtil, and is null when none has
    // been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LosMatchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout, attaching it to root only when attachToRoot is true,
    // and returns the binding created for it. The cast assumes that binding is a
    // LosMatchItemBinding.
    return (LosMatchItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_item_los_match, root, attachToRoot, component);
  }
}
