/*
 * Keeps a group's members in two lists, all members and the currently displayed subset, and shows
 * each member as a row with name, department, avatar and an optional delete button. Adding checks
 * for duplicates against the full list. Deleting removes the member from both lists, redraws, then
 * tells the GroupMemberListener. Filtering rebuilds the displayed subset from the full list by
 * title. addMember, addMembers and clearMembers do not redraw the list themselves, so callers have
 * to call notifyDataSetChanged afterwards.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.chat.mention.AvatarResolver;
import app.chat.model.ItemDetails;
import app.util.ChatTextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.caltebex.android.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class GroupMemberAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private ArrayList displayedMembers;
    private final ArrayList allMembers;
    private final GroupMemberListener listener;
    /**
     * Set only by hideDeleteButtons; no call clears it.
     */
    private boolean deleteHidden = false;

    public GroupMemberAdapter(Context context, GroupMemberListener listener) {
        this.context = context;
        this.listener = listener;
        this.displayedMembers = new ArrayList();
        this.allMembers = new ArrayList();
    }

    /**
     * Finds the member by its displayed position, then removes that same object from both lists.
     */
    private void removeAt(int position) {
        ItemDetails member = (ItemDetails) getItem(position);
        displayedMembers.remove(member);
        allMembers.remove(member);
        notifyDataSetChanged();
    }

    /**
     * Thumbnail path is built from the user id and image name on the server URL selected by 3.
     */
    private String buildThumbUrl(String fileName, int userId) {
        // Example: fileName "pic" and userId 42 give the base URL followed by
        // "userId_42/pic_thumb.jpg".
        return ChatTextUtils.getServerUrl(context, 3) + "userId_" + userId + "/" + fileName + "_thumb.jpg";
    }

    /**
     * The row is removed and the list redrawn before the listener is told, so the listener already
     * sees the updated lists.
     */
    private void onDeleteClicked(int position, ItemDetails member, View v) {
        removeAt(position);
        this.listener.onMemberRemoved(member);
    }

    private void onMemberClicked(ItemDetails member, View v) {
        if (this.listener != null) {
            this.listener.onMemberSelected(member);
        }
    }

    public void addMember(ItemDetails member) {
        // Duplicates are checked against the full list, so a member hidden by a filter is not
        // added again.
        if (!allMembers.contains(member)) {
            // The new member is appended to whatever list is currently displayed, regardless of
            // any active filter.
            displayedMembers.add(member);
            allMembers.add(member);
        }
    }

    /**
     * Each element must be an ItemDetails. Each one goes through addMember, so duplicates are
     * skipped one at a time.
     */
    public void addMembers(Collection members) {
        Iterator iterator = members.iterator();
        while (iterator.hasNext()) {
            ItemDetails member = (ItemDetails) iterator.next();
            addMember(member);
        }
    }

    @Override
    public int getCount() {
        return this.displayedMembers.size();
    }

    @Override
    public Filter getFilter() {
        return new GroupMemberFilter();
    }

    @Override
    public Object getItem(int position) {
        return this.displayedMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is never reused.
        View container = inflater.inflate(R.layout.list_item_fav_add_group_member, parent, false);
        ItemDetails member = (ItemDetails) this.getItem(position);
        TextView name = (TextView) container.findViewById(R.id.name);
        TextView department = (TextView) container.findViewById(R.id.department);
        ImageView deleteButton = (ImageView) container.findViewById(R.id.delete);
        ImageView photo = (ImageView) container.findViewById(R.id.profile_photo);
        RelativeLayout relativeLayout = (RelativeLayout) container.findViewById(R.id.relativeLayout1);
        TextView tv_initial = (TextView) container.findViewById(R.id.tv_initial);
        name.setText(member.getTitle());
        String dept = member.getDepartment();
        // Members with no department show the generic department label.
        department.setText(dept != null ? dept : this.context.getString(R.string.department));
        // INVISIBLE keeps the button's space in the row, and no delete handler is attached in that
        // case.
        if (deleteHidden) {
            deleteButton.setVisibility(View.INVISIBLE);
        } else {
            deleteButton.setOnClickListener((View v) -> this.onDeleteClicked(position, member, v));
        }
        View.OnClickListener memberClickListener = (View v) -> this.onMemberClicked(member, v);
        name.setOnClickListener(memberClickListener);
        relativeLayout.setOnClickListener(memberClickListener);
        // The avatar chosen from the title serves as the placeholder while loading and as the
        // fallback when the thumbnail fails.
        int avatarId = AvatarResolver.getInstance(this.context).getAvatarResource(member.getTitle());
        Glide.with(this.context)
                .asBitmap()
                .load(buildThumbUrl(member.getProfileImage(), member.getId()))
                .centerCrop()
                .placeholder(avatarId)
                .error(avatarId)
                .into(new BitmapImageViewTarget(photo) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(GroupMemberAdapter.this.context.getResources(), bitmap);
                        rounded.setCornerRadius(10.0F);
                        photo.setImageDrawable(rounded);
                    }
                });
        return container;
    }

    public void clearMembers() {
        this.displayedMembers.clear();
        this.allMembers.clear();
    }

    public void hideDeleteButtons() {
        this.deleteHidden = true;
    }

    public interface GroupMemberListener {
        void onMemberSelected(ItemDetails member);

        void onMemberRemoved(ItemDetails member);
    }

    private class GroupMemberFilter extends Filter {
        private GroupMemberFilter() {
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // An empty query matches every member that has a title, since any string contains the
            // empty string; a null title never matches. Example: "jo" keeps "John" and "Majo".
            ArrayList filtered = new ArrayList();
            String query = constraint.toString().toLowerCase();
            Iterator iterator = allMembers.iterator();
            while (iterator.hasNext()) {
                ItemDetails member = (ItemDetails) iterator.next();
                if (member.getTitle() != null &&
                        member.getTitle().toLowerCase().contains(query)) {
                    filtered.add(member);
                }
            }
            FilterResults result = new FilterResults();
            result.values = filtered;
            result.count = filtered.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The displayed list becomes the result list while allMembers stays unchanged, so
            // later additions land in the filtered list.
            displayedMembers = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }
}
