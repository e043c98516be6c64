/*
 * Binds one conversation row. It sets an avatar chosen from the guest's first name, the guest's
 * title and names joined by spaces, a typeface chosen by read state, and a preview line. Row taps
 * are forwarded to ChatActions as an "open_chat" action with the bound model and position.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.chat.mention.AvatarResolver;
import app.chat.model3.ChatDetails;
import app.util.Base64Utils;
import app.util.StringUtils;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import chat.ChatActions;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    final TextView nameView;
    final TextView openButton;
    final TextView descView;
    Context context;
    ConstraintLayout itemLayout;
    ChatActions listener;
    ImageView photoView;
    String userId;

    public ItemViewHolder(View itemView, ChatActions listener) {
        super(itemView);
        this.nameView = itemView.findViewById(R.id.name);
        this.descView = itemView.findViewById(R.id.desc);
        this.itemLayout = itemView.findViewById(R.id.list_item);
        this.photoView = itemView.findViewById(R.id.profile_photo);
        this.photoView = itemView.findViewById(R.id.profile_photo);

        this.openButton = itemView.findViewById(R.id.btn_open);

        this.listener = listener;
        userId = AppPreferences2.getInstance(context).getUserId();
    }

    private static boolean hasText(String s) {
        return !StringUtils.isEmptyOrNull(s);
    }

    private void openChat(ChatDetails data, int position, View view) {
        listener.onConversationClick("open_chat", data, position);
    }

    public void bind(Context context, int position, ChatDetails data, Typeface readText, Typeface unreadText) {


        // This runs on every bind, so the row is shown whatever visibility its layout had before.
        itemLayout.setVisibility(View.VISIBLE);


        this.context = context;
        AvatarResolver avatarResolver = AvatarResolver.getInstance(context);
        int drawableId = avatarResolver.getAvatarResource(data.getGuestFirstName());

        photoView.setImageResource(drawableId);


        // Null or empty parts are dropped before joining. For example, a null title with first "X"
        // and last "Y" gives "X Y" with no leading space.
        String joiningName = Stream.of(data.getGuestTitle(),
                data.getGuestFirstName(), data.getGuestLastName()).filter(s -> hasText(s))
                .collect(Collectors.joining(" "));

        nameView.setText(joiningName);
        // A read status of 0 takes the unread typeface, and any other value takes the read one.
        nameView.setTypeface(data.getReadStatus() == 0 ? unreadText : readText);


        // When there is no chat text, the media type is shown instead. Otherwise the stored text
        // is Base64-decoded for display.
        if (StringUtils.isEmptyOrNull(data.getChatText())) {
            descView.setText(data.getChatmediaType());
        } else {
            descView.setText(Base64Utils.decodeBase64(data.getChatText()));
        }


        itemLayout.setOnClickListener(v -> {
            openChat(data, position, v);
        });


    }
}
