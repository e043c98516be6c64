/*
 * Declares typed, public final references to every view of one content screen layout, with no
 * methods beyond its constructor. There is no static bind or inflate helper, so an instance comes
 * only from a subclass that calls the protected constructor with views it already holds. The
 * numbered families are separate fields, not arrays: icon1 to icon18, viewText1 to viewText7, and
 * viewReqLayoutUpper to viewReqLayoutUpper10. Code that walks any of them must name each field.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.utilities.custom_views.HorizontalListView;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

/**
 * The class is abstract, so it cannot be created directly; each field is set once by the
 * constructor below and cannot be reassigned afterwards.
 */
public abstract class ContentScreenBinding extends ViewDataBinding {
  public final RelativeLayout baseLayout;

  public final CardView card;

  /**
   * chatInput, complaintInput, confirmNumberInput and editHotelCode are the layout's four EditText
   * fields. Nothing here stores what is typed, so reading input means calling getText() on each
   * view.
   */
  public final EditText chatInput;

  public final EditText complaintInput;

  public final EditText confirmNumberInput;

  public final EditText editHotelCode;

  public final RelativeLayout headerLayout;

  /**
   * This is the only field typed as the app's own HorizontalListView, so code using it depends on
   * that class's API rather than a platform widget's.
   */
  public final HorizontalListView hlvCategories;

  /**
   * icon1 through icon18 are eighteen independent ImageView fields filled in parameter order. The
   * nth ImageView passed after hlvCategories becomes iconN; for example, the fifth one becomes
   * icon5.
   */
  public final ImageView icon1;

  public final ImageView icon2;

  public final ImageView icon3;

  public final ImageView icon4;

  public final ImageView icon5;

  public final ImageView icon6;

  public final ImageView icon7;

  public final ImageView icon8;

  public final ImageView icon9;

  public final ImageView icon10;

  public final ImageView icon11;

  public final ImageView icon12;

  public final ImageView icon13;

  public final ImageView icon14;

  public final ImageView icon15;

  public final ImageView icon16;

  public final ImageView icon17;

  public final ImageView icon18;

  public final LinearLayout layoutImages;

  public final RelativeLayout listItem;

  public final RelativeLayout listItemLayout2;

  /**
   * lowLine and lowLine2 are typed only as View, so without a cast only generic View calls, such
   * as changing visibility, apply to them.
   */
  public final View lowLine;

  public final View lowLine2;

  public final TextView tvChange;

  public final TextView tvCode;

  public final TextView tvName;

  public final RelativeLayout infoLayout1;

  public final RelativeLayout infoLayout2;

  public final RelativeLayout infoLayout3;

  public final RelativeLayout infoLayout4;

  public final ImageView userStatus;

  public final RelativeLayout viewLayoutUpper1;

  public final RelativeLayout viewLayoutUpper2;

  public final RelativeLayout viewLayoutUpper3;

  public final LinearLayout viewReqLayout;

  /**
   * The unnumbered viewReqLayoutUpper acts as the first of ten RelativeLayout fields. The next one
   * is viewReqLayoutUpper2, so there is no viewReqLayoutUpper1.
   */
  public final RelativeLayout viewReqLayoutUpper;

  public final RelativeLayout viewReqLayoutUpper2;

  public final RelativeLayout viewReqLayoutUpper3;

  public final RelativeLayout viewReqLayoutUpper4;

  public final RelativeLayout viewReqLayoutUpper5;

  public final RelativeLayout viewReqLayoutUpper6;

  public final RelativeLayout viewReqLayoutUpper7;

  public final RelativeLayout viewReqLayoutUpper8;

  public final RelativeLayout viewReqLayoutUpper9;

  public final RelativeLayout viewReqLayoutUpper10;

  public final RecyclerView viewRequestList;

  public final TextView viewScheduled;

  public final ImageView viewSwitchImage;

  public final TextView viewTV;

  public final TextView viewText1;

  public final TextView viewText2;

  public final TextView viewText3;

  public final TextView viewText4;

  public final TextView viewText5;

  public final TextView viewText6;

  public final TextView viewText7;

  /**
   * The three bold text fields use a custom bold TextView type from another package. A subclass
   * must pass views of that exact type, or the call will not compile.
   */
  public final GMMCustomBoldTextView viewTextBold1;

  public final GMMCustomBoldTextView viewTextBold2;

  public final GMMCustomBoldTextView viewTextBold3;

  public final ImageView viewTimeImage;

  public final TextView viewTimeText;

  public final TextView viewType;

  public final View viewTypeLine;

  public final TextView warningNote1;

  public final TextView warningNote2;

  public final TextView warningNote3;

  public final TextView warningNote4;

  /**
   * Parameters follow the field order exactly, beginning with baseLayout after the three values
   * handed to ViewDataBinding. With dozens of view arguments of only a few distinct types,
   * swapping two ImageView or TextView arguments still compiles but exchanges the views those
   * fields hold.
   */
  protected ContentScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout baseLayout, CardView card, EditText chatInput, EditText complaintInput,
      EditText confirmNumberInput, EditText editHotelCode, RelativeLayout headerLayout,
      HorizontalListView hlvCategories,
      ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5,
      ImageView icon6, ImageView icon7, ImageView icon8, ImageView icon9, ImageView icon10,
      ImageView icon11, ImageView icon12, ImageView icon13, ImageView icon14, ImageView icon15,
      ImageView icon16, ImageView icon17, ImageView icon18, LinearLayout layoutImages,
      RelativeLayout listItem, RelativeLayout listItemLayout2, View lowLine, View lowLine2,
      TextView tvChange, TextView tvCode, TextView tvName, RelativeLayout infoLayout1,
      RelativeLayout infoLayout2, RelativeLayout infoLayout3, RelativeLayout infoLayout4,
      ImageView userStatus, RelativeLayout viewLayoutUpper1, RelativeLayout viewLayoutUpper2,
      RelativeLayout viewLayoutUpper3, LinearLayout viewReqLayout, RelativeLayout viewReqLayoutUpper,
      RelativeLayout viewReqLayoutUpper2, RelativeLayout viewReqLayoutUpper3,
      RelativeLayout viewReqLayoutUpper4, RelativeLayout viewReqLayoutUpper5,
      RelativeLayout viewReqLayoutUpper6, RelativeLayout viewReqLayoutUpper7,
      RelativeLayout viewReqLayoutUpper8, RelativeLayout viewReqLayoutUpper9,
      RelativeLayout viewReqLayoutUpper10,
      RecyclerView viewRequestList, TextView viewScheduled, ImageView viewSwitchImage, TextView viewTV,
      TextView viewText1, TextView viewText2, TextView viewText3, TextView viewText4, TextView viewText5,
      TextView viewText6, TextView viewText7, GMMCustomBoldTextView viewTextBold1,
      GMMCustomBoldTextView viewTextBold2, GMMCustomBoldTextView viewTextBold3, ImageView viewTimeImage,
      TextView viewTimeText, TextView viewType, View viewTypeLine, TextView warningNote1,
      TextView warningNote2, TextView warningNote3, TextView warningNote4) {
    // Runs before any field assignment, as Java requires; ViewDataBinding keeps the root view and
    // one slot per observed local field, none when the count is zero.
    super(_bindingComponent, _root, _localFieldCount);
    // These are plain field copies in parameter order. No view is checked for null here, so a null
    // argument is stored as is and fails only when a caller uses that field.
    this.baseLayout = baseLayout;
    this.card = card;
    this.chatInput = chatInput;
    this.complaintInput = complaintInput;
    this.confirmNumberInput = confirmNumberInput;
    this.editHotelCode = editHotelCode;
    this.headerLayout = headerLayout;
    this.hlvCategories = hlvCategories;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.icon4 = icon4;
    this.icon5 = icon5;
    this.icon6 = icon6;
    this.icon7 = icon7;
    this.icon8 = icon8;
    this.icon9 = icon9;
    this.icon10 = icon10;
    this.icon11 = icon11;
    this.icon12 = icon12;
    this.icon13 = icon13;
    this.icon14 = icon14;
    this.icon15 = icon15;
    this.icon16 = icon16;
    this.icon17 = icon17;
    this.icon18 = icon18;
    this.layoutImages = layoutImages;
    this.listItem = listItem;
    this.listItemLayout2 = listItemLayout2;
    this.lowLine = lowLine;
    this.lowLine2 = lowLine2;
    this.tvChange = tvChange;
    this.tvCode = tvCode;
    this.tvName = tvName;
    this.infoLayout1 = infoLayout1;
    this.infoLayout2 = infoLayout2;
    this.infoLayout3 = infoLayout3;
    this.infoLayout4 = infoLayout4;
    this.userStatus = userStatus;
    this.viewLayoutUpper1 = viewLayoutUpper1;
    this.viewLayoutUpper2 = viewLayoutUpper2;
    this.viewLayoutUpper3 = viewLayoutUpper3;
    this.viewReqLayout = viewReqLayout;
    this.viewReqLayoutUpper = viewReqLayoutUpper;
    this.viewReqLayoutUpper2 = viewReqLayoutUpper2;
    this.viewReqLayoutUpper3 = viewReqLayoutUpper3;
    this.viewReqLayoutUpper4 = viewReqLayoutUpper4;
    this.viewReqLayoutUpper5 = viewReqLayoutUpper5;
    this.viewReqLayoutUpper6 = viewReqLayoutUpper6;
    this.viewReqLayoutUpper7 = viewReqLayoutUpper7;
    this.viewReqLayoutUpper8 = viewReqLayoutUpper8;
    this.viewReqLayoutUpper9 = viewReqLayoutUpper9;
    this.viewReqLayoutUpper10 = viewReqLayoutUpper10;
    this.viewRequestList = viewRequestList;
    this.viewScheduled = viewScheduled;
    this.viewSwitchImage = viewSwitchImage;
    this.viewTV = viewTV;
    this.viewText1 = viewText1;
    this.viewText2 = viewText2;
    this.viewText3 = viewText3;
    this.viewText4 = viewText4;
    this.viewText5 = viewText5;
    this.viewText6 = viewText6;
    this.viewText7 = viewText7;
    this.viewTextBold1 = viewTextBold1;
    this.viewTextBold2 = viewTextBold2;
    this.viewTextBold3 = viewTextBold3;
    this.viewTimeImage = viewTimeImage;
    this.viewTimeText = viewTimeText;
    this.viewType = viewType;
    this.viewTypeLine = viewTypeLine;
    this.warningNote1 = warningNote1;
    this.warningNote2 = warningNote2;
    this.warningNote3 = warningNote3;
    this.warningNote4 = warningNote4;
  }
}
