/*
 * Gives typed, non-null handles to the views of a layout containing an EditText, a ListView, two
 * RecyclerViews and a ShimmerFrameLayout. The protected constructor stores each view once. Unlike
 * the other bindings in this package, it declares no static inflate or bind and names no layout
 * id, so an instance can only come from a subclass constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

public abstract class ShimmerSearchBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  /**
   * searchInput is the only EditText, and no listener is attached to it here.
   */
  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final LinearLayout linearLayout5;

  /**
   * itemList is a ListView, not a RecyclerView, so it takes a ListAdapter rather than a
   * RecyclerView.Adapter.
   */
  @NonNull
  public final ListView itemList;

  @NonNull
  public final RelativeLayout relativeLayout2;

  @NonNull
  public final RelativeLayout relativeLayout3;

  @NonNull
  public final RelativeLayout relativeLayout4;

  @NonNull
  public final RelativeLayout relativeLayout5;

  @NonNull
  public final RelativeLayout relativeLayout6;

  @NonNull
  public final RelativeLayout relativeLayout7;

  /**
   * recyclerView1 and recyclerView2 show no items until the caller gives each an adapter and a
   * layout manager.
   */
  @NonNull
  public final RecyclerView recyclerView1;

  @NonNull
  public final RecyclerView recyclerView2;

  /**
   * shimmerLayout is the ShimmerFrameLayout. This class never starts or stops its animation, so
   * the caller controls it.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  /**
   * Each argument is stored in the field of the same name, in order. Runs of same-typed
   * parameters, such as relativeLayout2 to relativeLayout7 or textView4 to textView7, still
   * compile after any swap, so the caller must keep this order.
   */
  protected ShimmerSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearLayout1, TextView textView1, TextView textView2,
      RelativeLayout relativeLayout1, LinearLayout linearLayout2, ImageView imageView1,
      ImageView imageView2, ImageView imageView3, EditText searchInput, ImageView imageView4,
      TextView textView3, LinearLayout linearLayout3, LinearLayout linearLayout4,
      LinearLayout linearLayout5, ListView itemList, RelativeLayout relativeLayout2,
      RelativeLayout relativeLayout3, RelativeLayout relativeLayout4,
      RelativeLayout relativeLayout5, RelativeLayout relativeLayout6,
      RelativeLayout relativeLayout7, RecyclerView recyclerView1, RecyclerView recyclerView2,
      ShimmerFrameLayout shimmerLayout, TextView textView4, TextView textView5,
      TextView textView6, TextView textView7) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayout1 = linearLayout1;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.relativeLayout1 = relativeLayout1;
    this.linearLayout2 = linearLayout2;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.searchInput = searchInput;
    this.imageView4 = imageView4;
    this.textView3 = textView3;
    this.linearLayout3 = linearLayout3;
    this.linearLayout4 = linearLayout4;
    this.linearLayout5 = linearLayout5;
    this.itemList = itemList;
    this.relativeLayout2 = relativeLayout2;
    this.relativeLayout3 = relativeLayout3;
    this.relativeLayout4 = relativeLayout4;
    this.relativeLayout5 = relativeLayout5;
    this.relativeLayout6 = relativeLayout6;
    this.relativeLayout7 = relativeLayout7;
    this.recyclerView1 = recyclerView1;
    this.recyclerView2 = recyclerView2;
    this.shimmerLayout = shimmerLayout;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
  }
}
