/*
 * Holds direct references to the views of a chat header layout, so callers can reach them without
 * looking each one up. A subclass passes every view in through the protected constructor, which
 * stores it in a final field. Two of the fields, avatarInclude and titleInclude, are bindings of
 * nested layouts rather than plain views. They give access to the views inside those nested
 * layouts.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.utilities.custom_views.GMMCustomSemiBoldAutoFitTextView;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

import me.grantland.widget.AutofitLayout;

/**
 * Abstract with a protected constructor, so instances come only from a subclass that resolves each
 * view from the inflated layout. The class adds no logic beyond holding the references.
 */
public abstract class ChatHeaderBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout leftLayout;

  @NonNull
  public final RelativeLayout messageBoxHeader;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final AutofitLayout toolbarLayout;

  @NonNull
  public final ImageGridBinding avatarInclude;

  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final RelativeLayout rightLayout;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final GMMCustomBoldTextView nameText;

  @NonNull
  public final FilterBarBinding titleInclude;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final GMMCustomSemiBoldAutoFitTextView titleText;

  /**
   * Views are assigned by position, so a subclass must pass them in exactly this order. Several
   * parameters share a type, for example five RelativeLayouts and four ImageViews. Swapping two of
   * them would still compile but would bind each field to the wrong widget.
   */
  protected ChatHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout leftLayout, RelativeLayout messageBoxHeader, ImageView backIcon,
      ImageView leftIcon, AutofitLayout toolbarLayout, ImageGridBinding avatarInclude,
      RelativeLayout parentLayout, RelativeLayout rightLayout, ImageView menuIcon,
      ImageView rightIcon, GMMCustomBoldTextView nameText, FilterBarBinding titleInclude,
      TextView subtitleText, GMMCustomSemiBoldAutoFitTextView titleText) {
    // ViewDataBinding must be initialised before the fields are set. _localFieldCount tells it how
    // many observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.leftLayout = leftLayout;
    this.messageBoxHeader = messageBoxHeader;
    this.backIcon = backIcon;
    this.leftIcon = leftIcon;
    this.toolbarLayout = toolbarLayout;
    this.avatarInclude = avatarInclude;
    this.parentLayout = parentLayout;
    this.rightLayout = rightLayout;
    this.menuIcon = menuIcon;
    this.rightIcon = rightIcon;
    this.nameText = nameText;
    this.titleInclude = titleInclude;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }
}
