/*
 * Carries an ID and name pair that can be passed between Android components as a Parcelable.
 */
package com.caltebex.android.modules.check_list;

import android.os.Parcel;
import android.os.Parcelable;

public class ChecklistChoice implements Parcelable {
   String id;
   String name;

   public ChecklistChoice (String id,String name){
      this.id=id;
      this.name=name;
   }
   /**
    * Reads id and then name, the same order writeToParcel writes them, so the two methods must
    * change together.
    */
   protected ChecklistChoice(Parcel in) {
      id = in.readString();
      name = in.readString();
   }

   public String getId(){
      return id;
   }

   public String getName(){
      return name;
   }

   /**
    * Used by Android to rebuild instances and arrays from a Parcel.
    */
   public static final Creator<ChecklistChoice> CREATOR = new Creator<ChecklistChoice>() {
      @Override
      public ChecklistChoice createFromParcel(Parcel in) {
         return new ChecklistChoice(in);
      }

      @Override
      public ChecklistChoice[] newArray(int size) {
         return new ChecklistChoice[size];
      }
   };

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(id);
      dest.writeString(name);
   }
}
