package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

/**
 * Binding for the login screen (activity_login_screen_new): one final reference per view the
 * screen reads, set once in the constructor.
 */
public abstract class LoginFormBinding extends ViewDataBinding {
  @NonNull
  public final TextView forgotText;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final ImageView previousButton;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView uniqueIdText;

  @NonNull
  public final EditText usernameInput;

  protected LoginFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView forgotText, ImageView logoImage, ImageView nextButton, EditText passwordInput,
      ImageView previousButton, RelativeLayout rootLayout, TextView uniqueIdText,
      EditText usernameInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.forgotText = forgotText;
    this.logoImage = logoImage;
    this.nextButton = nextButton;
    this.passwordInput = passwordInput;
    this.previousButton = previousButton;
    this.rootLayout = rootLayout;
    this.uniqueIdText = uniqueIdText;
    this.usernameInput = usernameInput;
  }

  @NonNull
  public static LoginFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LoginFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LoginFormBinding>inflateInternal(inflater, R.layout.activity_login_screen_new, null, false, component);
  }
}
