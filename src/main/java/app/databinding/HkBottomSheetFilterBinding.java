/*
 * Gives typed, non-null handles to the 35 named views of R.layout.hk_bottom_sheet_filter and
 * inflates that layout. The fields come in repeating groups: eight RelativeLayout rows, each with
 * an arrow ImageView and a RecyclerView of the same suffix; three ivGrpBy/tvGrpBy pairs; plus
 * header, cancel and apply views. Both inflate overloads reach ViewDataBinding.inflateInternal
 * with the fixed layout id. A subclass such as HkBottomSheetFilterBindingImpl supplies the views
 * through the protected constructor. No listener, adapter or state is set here, so callers wire
 * the views after inflation.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

public abstract class HkBottomSheetFilterBinding extends ViewDataBinding {
  /**
   * In the Impl's id table, clViewType's id comes just before the three ivGrpBy/tvGrpBy pairs.
   */
  @NonNull
  public final ConstraintLayout clViewType;

  @NonNull
  public final ImageView ivArrowAttendant;

  @NonNull
  public final ImageView ivArrowPath;

  @NonNull
  public final ImageView ivArrowReservStatus;

  @NonNull
  public final ImageView ivArrowRoomStatus;

  @NonNull
  public final ImageView ivArrowRoomType;

  @NonNull
  public final ImageView ivArrowTaskStatus;

  @NonNull
  public final ImageView ivArrowTaskType;

  @NonNull
  public final ImageView ivArrowVipLevel;

  /**
   * Each ivGrpBy image goes with the tvGrpBy text of the same suffix, for example ivGrpByRoomId
   * with tvGrpByRoomId.
   */
  @NonNull
  public final ImageView ivGrpByAttend;

  @NonNull
  public final ImageView ivGrpByRoomId;

  @NonNull
  public final ImageView ivGrpByRoomName;

  @NonNull
  public final LinearLayout llCancel;

  @NonNull
  public final RelativeLayout rlAttendant;

  @NonNull
  public final RelativeLayout rlBottomHeader;

  @NonNull
  public final RelativeLayout rlPath;

  @NonNull
  public final RelativeLayout rlReservationStatus;

  @NonNull
  public final RelativeLayout rlRoomStatus;

  @NonNull
  public final RelativeLayout rlRoomType;

  @NonNull
  public final RelativeLayout rlTaskStatus;

  @NonNull
  public final RelativeLayout rlTaskType;

  @NonNull
  public final RelativeLayout rlViewType;

  @NonNull
  public final RelativeLayout rlVipLevel;

  /**
   * None of the RecyclerViews gets an adapter or layout manager here, so each shows nothing until
   * the caller sets both.
   */
  @NonNull
  public final RecyclerView rvAttendant;

  @NonNull
  public final RecyclerView rvPath;

  @NonNull
  public final RecyclerView rvReservationStatus;

  @NonNull
  public final RecyclerView rvRoomStatus;

  @NonNull
  public final RecyclerView rvRoomType;

  @NonNull
  public final RecyclerView rvTaskStatus;

  @NonNull
  public final RecyclerView rvTaskType;

  @NonNull
  public final RecyclerView rvVipLevel;

  @NonNull
  public final TextView tvApplyFilter;

  @NonNull
  public final TextView tvGrpByAttend;

  @NonNull
  public final TextView tvGrpByRoomId;

  @NonNull
  public final TextView tvGrpByRoomName;

  /**
   * Parameters are grouped by view type and sorted by name within each group. The Impl must pass
   * views in exactly this order: many neighbouring parameters share a type, so a swap such as
   * rvPath with rvRoomType still compiles but binds the wrong list.
   */
  protected HkBottomSheetFilterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clViewType, ImageView ivArrowAttendant,
      ImageView ivArrowPath, ImageView ivArrowReservStatus, ImageView ivArrowRoomStatus,
      ImageView ivArrowRoomType, ImageView ivArrowTaskStatus, ImageView ivArrowTaskType,
      ImageView ivArrowVipLevel, ImageView ivGrpByAttend, ImageView ivGrpByRoomId,
      ImageView ivGrpByRoomName, LinearLayout llCancel, RelativeLayout rlAttendant,
      RelativeLayout rlBottomHeader, RelativeLayout rlPath, RelativeLayout rlReservationStatus,
      RelativeLayout rlRoomStatus, RelativeLayout rlRoomType, RelativeLayout rlTaskStatus,
      RelativeLayout rlTaskType, RelativeLayout rlViewType, RelativeLayout rlVipLevel,
      RecyclerView rvAttendant, RecyclerView rvPath, RecyclerView rvReservationStatus,
      RecyclerView rvRoomStatus, RecyclerView rvRoomType, RecyclerView rvTaskStatus,
      RecyclerView rvTaskType, RecyclerView rvVipLevel, TextView tvApplyFilter,
      TextView tvGrpByAttend, TextView tvGrpByRoomId, TextView tvGrpByRoomName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clViewType = clViewType;
    this.ivArrowAttendant = ivArrowAttendant;
    this.ivArrowPath = ivArrowPath;
    this.ivArrowReservStatus = ivArrowReservStatus;
    this.ivArrowRoomStatus = ivArrowRoomStatus;
    this.ivArrowRoomType = ivArrowRoomType;
    this.ivArrowTaskStatus = ivArrowTaskStatus;
    this.ivArrowTaskType = ivArrowTaskType;
    this.ivArrowVipLevel = ivArrowVipLevel;
    this.ivGrpByAttend = ivGrpByAttend;
    this.ivGrpByRoomId = ivGrpByRoomId;
    this.ivGrpByRoomName = ivGrpByRoomName;
    this.llCancel = llCancel;
    this.rlAttendant = rlAttendant;
    this.rlBottomHeader = rlBottomHeader;
    this.rlPath = rlPath;
    this.rlReservationStatus = rlReservationStatus;
    this.rlRoomStatus = rlRoomStatus;
    this.rlRoomType = rlRoomType;
    this.rlTaskStatus = rlTaskStatus;
    this.rlTaskType = rlTaskType;
    this.rlViewType = rlViewType;
    this.rlVipLevel = rlVipLevel;
    this.rvAttendant = rvAttendant;
    this.rvPath = rvPath;
    this.rvReservationStatus = rvReservationStatus;
    this.rvRoomStatus = rvRoomStatus;
    this.rvRoomType = rvRoomType;
    this.rvTaskStatus = rvTaskStatus;
    this.rvTaskType = rvTaskType;
    this.rvVipLevel = rvVipLevel;
    this.tvApplyFilter = tvApplyFilter;
    this.tvGrpByAttend = tvGrpByAttend;
    this.tvGrpByRoomId = tvGrpByRoomId;
    this.tvGrpByRoomName = tvGrpByRoomName;
  }

  @NonNull
  public static HkBottomSheetFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new view is added to root. With false, root may be null and is
    // used only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HkBottomSheetFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component may be null and is handed on unchanged together with the fixed layout id.
    return ViewDataBinding.<HkBottomSheetFilterBinding>inflateInternal(inflater, R.layout.hk_bottom_sheet_filter, root, attachToRoot, component);
  }
}
