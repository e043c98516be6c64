/*
 * Abstract binding that holds public final references to the views of one form layout: text views,
 * edit fields, image views, containers, a RecyclerView and a GmmLabeledSwitch. Its one constructor
 * passes the binding component, root and local field count to ViewDataBinding and stores each view
 * argument in the field of the same name. It declares no inflate or bind helpers and no variables,
 * so a concrete subclass must build the view array and call this constructor. The fields are then
 * read-only for the life of the binding.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.utilities.custom_views.GmmLabeledSwitch;

public abstract class FormLayoutBinding extends ViewDataBinding {
  /**
   * Every field is final and assigned once by the constructor, so callers reach views through
   * these fields rather than looking them up by id.
   */
  public final TextView customLabel;

  /**
   * The five EditText fields etComments, etDetails, etInputValue, etName and etNotes are the
   * editable inputs. Read their text from the views directly, since this binding keeps no state of
   * its own for them.
   */
  public final EditText etComments;

  public final EditText etDetails;

  public final EditText etInputValue;

  public final EditText etName;

  public final EditText etNotes;

  /**
   * The iView fields are ImageView references. iViewRec through iViewRec5 are five separate fields
   * rather than an array, so code that walks them must name each one.
   */
  public final ImageView iViewAge;

  public final ImageView iViewBpLow;

  public final ImageView iViewBpd;

  public final ImageView iViewBps;

  public final ImageView iViewGender;

  public final ImageView iViewRec;

  public final ImageView iViewRec2;

  public final ImageView iViewRec3;

  public final ImageView iViewRec4;

  public final ImageView iViewRec5;

  /**
   * The label fields are plain TextView references. Each High and Low variant is a separate view
   * from the base label with the same prefix.
   */
  public final TextView labelAge;

  public final TextView labelBpd;

  public final TextView labelBpdHigh;

  public final TextView labelBpdLow;

  public final TextView labelBps;

  public final TextView labelBpsHigh;

  public final TextView labelBpsLow;

  public final TextView labelGender;

  public final TextView labelHemoglobin;

  public final TextView labelHgb;

  public final TextView labelOpr;

  public final TextView labelPaecoValue;

  public final TextView labelPaecoValueOpr;

  public final TextView labelPs;

  public final TextView labelPsHigh;

  public final TextView labelPsLow;

  public final TextView labelType;

  public final TextView labelValue;

  public final TextView labelWeight;

  /**
   * The ll-prefixed fields do not share one type. llAge, llCustomRec, llDiastolicList and llGender
   * are LinearLayouts; llHemoglobin and llRangeData are RelativeLayouts; the llLeftArrow fields
   * are ImageViews; and llRecyclerView is a RecyclerView. Go by the declared type, not the prefix.
   */
  public final LinearLayout llAge;

  public final LinearLayout llCustomRec;

  public final LinearLayout llDiastolicList;

  public final LinearLayout llGender;

  public final RelativeLayout llHemoglobin;

  public final ImageView llLeftArrow;

  public final ImageView llLeftArrow1;

  public final ImageView llLeftArrow2;

  public final ImageView llLeftArrow3;

  public final RelativeLayout llRangeData;

  /**
   * This binding sets no adapter or layout manager on the RecyclerView, so app code has to attach
   * both.
   */
  public final RecyclerView llRecyclerView;

  public final TextView procTitle;

  public final TextView programTitle;

  public final TextView rTitle;

  /**
   * The switch is exposed with its concrete type, so its own methods can be called without a cast.
   */
  public final GmmLabeledSwitch swType;

  public final TextView tvAgeRec;

  /**
   * The field name has a trailing underscore, and code must use that exact name.
   */
  public final TextView tvAge_;

  public final TextView tvBpdHigh;

  public final TextView tvBpdLow;

  public final TextView tvBpsHigh;

  public final TextView tvBpsLow;

  public final TextView tvGenderRec;

  public final TextView tvHemoglobinValue;

  public final TextView tvHgb;

  public final TextView tvOprDescription;

  public final TextView tvPsHigh;

  public final TextView tvPsLow;

  public final TextView tvValue;

  public final TextView tvWeight;

  public final TextView tvWeightRec;

  /**
   * Arguments are matched by position, and many share the TextView type. A subclass that swaps two
   * TextView arguments still compiles but stores the wrong view, so keep the order identical to
   * this parameter list.
   */
  protected FormLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView customLabel, EditText etComments, EditText etDetails, EditText etInputValue,
      EditText etName, EditText etNotes, ImageView iViewAge, ImageView iViewBpLow,
      ImageView iViewBpd, ImageView iViewBps, ImageView iViewGender, ImageView iViewRec,
      ImageView iViewRec2, ImageView iViewRec3, ImageView iViewRec4, ImageView iViewRec5,
      TextView labelAge, TextView labelBpd, TextView labelBpdHigh, TextView labelBpdLow,
      TextView labelBps, TextView labelBpsHigh, TextView labelBpsLow, TextView labelGender,
      TextView labelHemoglobin, TextView labelHgb, TextView labelOpr, TextView labelPaecoValue,
      TextView labelPaecoValueOpr, TextView labelPs, TextView labelPsHigh, TextView labelPsLow,
      TextView labelType, TextView labelValue, TextView labelWeight, LinearLayout llAge,
      LinearLayout llCustomRec, LinearLayout llDiastolicList, LinearLayout llGender,
      RelativeLayout llHemoglobin,
      ImageView llLeftArrow, ImageView llLeftArrow1, ImageView llLeftArrow2, ImageView llLeftArrow3,
      RelativeLayout llRangeData, RecyclerView llRecyclerView, TextView procTitle,
      TextView programTitle, TextView rTitle, GmmLabeledSwitch swType, TextView tvAgeRec,
      TextView tvAge_, TextView tvBpdHigh, TextView tvBpdLow, TextView tvBpsHigh,
      TextView tvBpsLow, TextView tvGenderRec, TextView tvHemoglobinValue, TextView tvHgb,
      TextView tvOprDescription, TextView tvPsHigh, TextView tvPsLow, TextView tvValue,
      TextView tvWeight, TextView tvWeightRec) {
    // _localFieldCount tells ViewDataBinding how many observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    // Assignment order does not matter here, since no field is read during construction.
    this.customLabel = customLabel;
    this.etComments = etComments;
    this.etDetails = etDetails;
    this.etInputValue = etInputValue;
    this.etName = etName;
    this.etNotes = etNotes;
    this.iViewAge = iViewAge;
    this.iViewBpLow = iViewBpLow;
    this.iViewBpd = iViewBpd;
    this.iViewBps = iViewBps;
    this.iViewGender = iViewGender;
    this.iViewRec = iViewRec;
    this.iViewRec2 = iViewRec2;
    this.iViewRec3 = iViewRec3;
    this.iViewRec4 = iViewRec4;
    this.iViewRec5 = iViewRec5;
    this.labelAge = labelAge;
    this.labelBpd = labelBpd;
    this.labelBpdHigh = labelBpdHigh;
    this.labelBpdLow = labelBpdLow;
    this.labelBps = labelBps;
    this.labelBpsHigh = labelBpsHigh;
    this.labelBpsLow = labelBpsLow;
    this.labelGender = labelGender;
    this.labelHemoglobin = labelHemoglobin;
    this.labelHgb = labelHgb;
    this.labelOpr = labelOpr;
    this.labelPaecoValue = labelPaecoValue;
    this.labelPaecoValueOpr = labelPaecoValueOpr;
    this.labelPs = labelPs;
    this.labelPsHigh = labelPsHigh;
    this.labelPsLow = labelPsLow;
    this.labelType = labelType;
    this.labelValue = labelValue;
    this.labelWeight = labelWeight;
    this.llAge = llAge;
    this.llCustomRec = llCustomRec;
    this.llDiastolicList = llDiastolicList;
    this.llGender = llGender;
    this.llHemoglobin = llHemoglobin;
    this.llLeftArrow = llLeftArrow;
    this.llLeftArrow1 = llLeftArrow1;
    this.llLeftArrow2 = llLeftArrow2;
    this.llLeftArrow3 = llLeftArrow3;
    this.llRangeData = llRangeData;
    this.llRecyclerView = llRecyclerView;
    this.procTitle = procTitle;
    this.programTitle = programTitle;
    this.rTitle = rTitle;
    this.swType = swType;
    this.tvAgeRec = tvAgeRec;
    this.tvAge_ = tvAge_;
    this.tvBpdHigh = tvBpdHigh;
    this.tvBpdLow = tvBpdLow;
    this.tvBpsHigh = tvBpsHigh;
    this.tvBpsLow = tvBpsLow;
    this.tvGenderRec = tvGenderRec;
    this.tvHemoglobinValue = tvHemoglobinValue;
    this.tvHgb = tvHgb;
    this.tvOprDescription = tvOprDescription;
    this.tvPsHigh = tvPsHigh;
    this.tvPsLow = tvPsLow;
    this.tvValue = tvValue;
    this.tvWeight = tvWeight;
    this.tvWeightRec = tvWeightRec;
  }
}
