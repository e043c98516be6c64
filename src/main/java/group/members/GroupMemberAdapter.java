/*
 * Backs a group's member list. The constructor sorts the given members in place by title, ignoring
 * case, then moves selected members (shown as admins) ahead while keeping that name order, and
 * wraps each in a ConfigHolder. getView reuses rows through a view holder, unwraps each
 * ConfigHolder back to its ItemInfo and binds avatar, name, department and a tap handler. Tapping
 * an avatar starts the profile screen with the member's image name, full name and id as extras.
 */
package group.members;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.caltebex.android.R;
import com.caltebex.android.modules.internal_user.activities.UserProfileActivity;

import java.util.ArrayList;

import app.chat.mention.AvatarResolver;
import app.chat.model.ConfigHolder;
import app.chat.model.ItemInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import app.util.AppLog;
import app.util.ChatTextUtils;

public class GroupMemberAdapter extends BaseAdapter {
    /**
     * Tag under which the tapped member's profile image name is logged.
     */
    private final String logTag="getmymessage";
    private final Context context;

    /**
     * Used only to start the profile screen, so it must be an Activity.
     */
    private final Context activity;
    /**
     * The caller's list itself, so the sorting in the constructor reorders it for the caller too.
     */
    private final ArrayList initialMembers;
    /**
     * Rows the adapter shows, one ConfigHolder per member in sorted order.
     */
    private ArrayList members;
    private final String className = GroupMemberAdapter.class.getName();

    public GroupMemberAdapter(Context context, Context activity, ArrayList members) {
        this.context = context;
        this.activity = activity;
        this.initialMembers = members;
        this.preformItOne();
    }

    private void preformItOne(){
        // Sort by name first, then stably move admins to the top.
        this.sortByName(this.initialMembers);
        this.sortByAdmin(this.initialMembers);

        // Built once, so members added to the source list later are not shown by this adapter.
        this.members = new ArrayList();
        for(Object objectMember :  this.initialMembers){
            ItemInfo memberInfo = (ItemInfo) objectMember;
            members.add(new ConfigHolder(memberInfo));
        }
    }


    /**
     * The id goes into the extras as a string, e.g. 42 becomes "42", and the slide transition is
     * applied right after the screen is started.
     */
    private void goProfile(int userId,String profileImage,String nameValue){
        Intent intent = new Intent(context, UserProfileActivity.class);
        Bundle bundle=new Bundle();
        String selectedImage=profileImage;
        bundle.putString("image_file_name", selectedImage);
        String name=nameValue;
        bundle.putString("full_name", name);
        bundle.putString("userId",""+userId);
        intent.putExtras(bundle);
        Activity hostActivity=(Activity)activity;
        hostActivity.startActivity(intent);
        hostActivity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    private void openProfile(ItemInfo info, View v) {
        String profileImage = info.getProfileImage();
        AppLog.logInfo(logTag,"selectedImage"+profileImage);
        // The display name is first and last name joined by one space, e.g. "Dr" and "Lee" give
        // "Dr Lee".
        goProfile(info.getId(),profileImage,info.getFirstName()+" "+info.getLastName());
        }

    /**
     * Puts selected members first: for a selected a and an unselected b, Boolean.compare(false,
     * true) is -1, so a sorts before b; equal flags give 0, which leaves the earlier name order in
     * place.
     */
    private static int compareUser(ItemInfo adminInfo, ItemInfo userInfo) {
        return Boolean.compare(userInfo.isSelected(), adminInfo.isSelected());
    }

    /**
     * Case-insensitive order, so "anna" and "Anna" compare equal; titles must not be null.
     */
    private static int compareByValue(ItemInfo userInfo1, ItemInfo userInfo2) {
        return userInfo1.getTitle().compareToIgnoreCase(userInfo2.getTitle());
    }


    /**
     * Binds one row: the avatar resource chosen from the trimmed title is both placeholder and
     * error image, and the loaded bitmap is drawn with corners rounded by 10 pixels.
     */
    private void validationAdmin(int position, ItemInfo itemInfo, MemberViewHolder groupViewHolder) {
        String titleData = itemInfo.getTitle().trim();
        AvatarResolver  avatarResolver = AvatarResolver.getInstance(this.context);
        int placeholderId = avatarResolver.getAvatarResource(titleData);
        Glide.with(this.context).asBitmap().load(getThumbUrl(itemInfo.getProfileImage(),itemInfo.getId())).centerCrop().placeholder(placeholderId).error(placeholderId).into(new BitmapImageViewTarget(groupViewHolder.profilePhoto) {
                        @Override
                        protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            roundedBitmapDrawable.setCornerRadius(10.0f);
                groupViewHolder.profilePhoto.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
        // Selected members get an " (Admin)" suffix, e.g. "Sam" shows as "Sam (Admin)".
        groupViewHolder.nameView.setText(itemInfo.isSelected()?itemInfo.getTitle()+" (Admin)" :itemInfo.getTitle());
        String companyDepartment = itemInfo.getDepartment();
        // A null department becomes empty text so the recycled row is cleared.
        if (companyDepartment == null) {
            companyDepartment = "";
        }
        groupViewHolder.departmentView.setText(companyDepartment);
        // The delete button is hidden on every bind, since this list offers no removal.
        groupViewHolder.deleteButton.setVisibility(View.GONE);

        // A new listener is set on each bind, so a recycled row opens the profile of the member it
        // now shows.
        groupViewHolder.profilePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupMemberAdapter.this.openProfile(itemInfo, v);
            }
        });
    }




    /**
     * Builds the thumbnail address from the server base, e.g. user 42 with image "abc" gives the
     * base followed by "userId_42/abc_thumb.jpg".
     */
    private String getThumbUrl(String imageName, int userId) {
        return ChatTextUtils.getServerUrl(context,3)+"userId_" + userId + "/" + imageName + "_thumb" + ".jpg";
    }

    private void sortByAdmin(ArrayList adminArrayList) {
         // List.sort is stable, which the name-then-admin ordering in the constructor depends on.
         adminArrayList.sort((objectAdmin, objectUser) -> compareUser((ItemInfo) objectAdmin, (ItemInfo) objectUser));
    }

    private void sortByName(ArrayList memberList) {
        memberList.sort((objectAdmin, objectUser) -> compareByValue((ItemInfo) objectAdmin, (ItemInfo) objectUser));
    }

    @Override
    public int getCount() {
        Object count = this.members.size();
        return ((Integer) count).intValue();
    }

    @Override
    public Object getItem(int position) {
        Object item = this.members.get(position);
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the sorted list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GroupMemberAdapter.MemberViewHolder viewHolder;
        // A row is inflated only when no recycled view is given; its child views are found once
        // and kept in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_group_info, parent, false);
            viewHolder = new GroupMemberAdapter.MemberViewHolder();
            viewHolder.profilePhoto = (ImageView) convertView.findViewById(R.id.profile_photo);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.departmentView = (TextView) convertView.findViewById(R.id.department);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
            viewHolder.divider = convertView.findViewById(R.id.divider2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupMemberAdapter.MemberViewHolder) convertView.getTag();
        }
        // Any exception while binding is logged and the row is still returned, so one bad member
        // does not stop the list from drawing.
        try {
            ConfigHolder item = (ConfigHolder) this.getItem(position);
            if (item == null)
                return null;
            ItemInfo clientObject = item.getOwner();
            this.validationAdmin(position, clientObject, viewHolder);
        } catch (Exception e) {
            AppLog.logInfo(className+"excsption",""+e);
        }
        return convertView;

    }

    private static class MemberViewHolder {
        ImageView profilePhoto;
        TextView nameView;
        TextView departmentView;
        ImageView deleteButton;
        View divider;

        private MemberViewHolder() {
        }

    }

}
