/*
 * Holds typed references to the views of the chat_activity_supervisor_purple screen layout and
 * creates them by inflation. A subclass passes every view to the protected constructor, which
 * stores each one in a public final field. Callers therefore reach views through these fields
 * instead of looking them up by id. The inflate pair always inflates without a parent, so the
 * returned binding's root is not attached to anything until the caller places it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Every field is assigned once in the constructor and never reassigned, so the references stay
 * tied to the view tree this binding was built for.
 */
public abstract class ChatActivitySupervisorBinding extends ViewDataBinding {

  public final LinearLayout rootLayout;
  public final RelativeLayout appBarLayout;
  public final RelativeLayout toolbarLayout;
  public final RelativeLayout chatLayout;
  public final RelativeLayout titleLayout;
  public final RelativeLayout footerLayout;
  public final CoordinatorLayout coordinatorLayout;
  public final CardView cardContainer;
  public final LinearLayoutCompat toolbarContainer;
  public final DrawerLayout drawerLayout;
  public final EditText searchInput;
  public final RelativeLayout searchLayout;
  public final LinearLayout filterLayout;
  /**
   * This is a nested binding rather than a view, so the views it covers are reached through that
   * binding's own fields.
   */
  public final ChatInputBaseBinding chatInputBinding;
  public final ImageView navIcon;
  public final ImageView filterIcon;
  public final ImageView searchIcon;
  public final ImageView clearIcon;
  public final ImageView addIcon;
  public final ImageView sortIcon;
  public final ImageView refreshIcon;
  public final LinearLayout openTabLayout;
  public final LinearLayout closedTabLayout;
  public final LinearLayout allTabLayout;
  public final LinearLayout ppmTabLayout;
  public final LinearLayout openTabContainer;
  public final LinearLayout closedTabContainer;
  public final LinearLayout allTabContainer;
  public final RecyclerView chatList;
  public final RelativeLayout emptyStateLayout;
  public final ProgressBar loadingProgress;
  public final RelativeLayout bottomLayout;
  public final RelativeLayout bottomSheetLayout;
  public final RelativeLayout overlayLayout;
  public final RelativeLayout dialogLayout;
  public final RelativeLayout progressLayout;
  public final RecyclerView drawerList;
  public final SwipeRefreshLayout swipeRefresh;
  public final EditText searchBox;
  public final TextView emptyText;
  public final EditText inputBox;
  public final TextView subtitleText;

  /**
   * Passes the binding component, root view and count of observed local fields straight through to
   * ViewDataBinding, then takes the views in the same order as the fields. Many parameters share a
   * type, so swapping two of the same type in a subclass call compiles but wires the wrong view to
   * a field.
   */
  protected ChatActivitySupervisorBinding(Object bindingComponent, View root, int localFieldCount,
      LinearLayout rootLayout, RelativeLayout appBarLayout, RelativeLayout toolbarLayout,
      RelativeLayout chatLayout, RelativeLayout titleLayout, RelativeLayout footerLayout,
      CoordinatorLayout coordinatorLayout, CardView cardContainer, LinearLayoutCompat toolbarContainer,
      DrawerLayout drawerLayout, EditText searchInput, RelativeLayout searchLayout,
      LinearLayout filterLayout, ChatInputBaseBinding chatInputBinding, ImageView navIcon,
      ImageView filterIcon, ImageView searchIcon, ImageView clearIcon,
      ImageView addIcon, ImageView sortIcon, ImageView refreshIcon, LinearLayout openTabLayout,
      LinearLayout closedTabLayout, LinearLayout allTabLayout, LinearLayout ppmTabLayout,
      LinearLayout openTabContainer, LinearLayout closedTabContainer, LinearLayout allTabContainer,
      RecyclerView chatList, RelativeLayout emptyStateLayout, ProgressBar loadingProgress,
      RelativeLayout bottomLayout, RelativeLayout bottomSheetLayout, RelativeLayout overlayLayout,
      RelativeLayout dialogLayout, RelativeLayout progressLayout, RecyclerView drawerList,
      SwipeRefreshLayout swipeRefresh, EditText searchBox, TextView emptyText, EditText inputBox,
      TextView subtitleText) {
    // The superclass must be initialised first; it records the root view and sizes its table of
    // observed local fields from localFieldCount.
    super(bindingComponent, root, localFieldCount);
    this.rootLayout = rootLayout;
    this.appBarLayout = appBarLayout;
    this.toolbarLayout = toolbarLayout;
    this.chatLayout = chatLayout;
    this.titleLayout = titleLayout;
    this.footerLayout = footerLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.cardContainer = cardContainer;
    this.toolbarContainer = toolbarContainer;
    this.drawerLayout = drawerLayout;
    this.searchInput = searchInput;
    this.searchLayout = searchLayout;
    this.filterLayout = filterLayout;
    this.chatInputBinding = chatInputBinding;
    this.navIcon = navIcon;
    this.filterIcon = filterIcon;
    this.searchIcon = searchIcon;
    this.clearIcon = clearIcon;
    this.addIcon = addIcon;
    this.sortIcon = sortIcon;
    this.refreshIcon = refreshIcon;
    this.openTabLayout = openTabLayout;
    this.closedTabLayout = closedTabLayout;
    this.allTabLayout = allTabLayout;
    this.ppmTabLayout = ppmTabLayout;
    this.openTabContainer = openTabContainer;
    this.closedTabContainer = closedTabContainer;
    this.allTabContainer = allTabContainer;
    this.chatList = chatList;
    this.emptyStateLayout = emptyStateLayout;
    this.loadingProgress = loadingProgress;
    this.bottomLayout = bottomLayout;
    this.bottomSheetLayout = bottomSheetLayout;
    this.overlayLayout = overlayLayout;
    this.dialogLayout = dialogLayout;
    this.progressLayout = progressLayout;
    this.drawerList = drawerList;
    this.swipeRefresh = swipeRefresh;
    this.searchBox = searchBox;
    this.emptyText = emptyText;
    this.inputBox = inputBox;
    this.subtitleText = subtitleText;
  }

  /**
   * Uses the default binding component.
   */
  public static ChatActivitySupervisorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This overload lets the caller pick the binding component instead of the default one; the
   * default overload above delegates here.
   */
  public static ChatActivitySupervisorBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates chat_activity_supervisor_purple with a null parent and attachToRoot false, so the
    // root gets no layout params from a parent and is not added to any view group. inflateInternal
    // returns the binding the library builds for that layout, which is cast here to this type.
    return (ChatActivitySupervisorBinding) ViewDataBinding.inflateInternal(inflater, com.caltebex.android.R.layout.chat_activity_supervisor_purple, null,
        false, component);
  }
}
