/*
 * Feeds a RecyclerView chat list. getItemViewType sorts each ChatItem into one of twenty row types
 * by checking, in order, the load-more flag, event type, extra-row flags, media type and sender.
 * onCreateViewHolder inflates the layout and holder for that type, and onBindViewHolder binds it
 * with the contact map, text size, spacing and display flags. The contact map is built once in the
 * constructor from the contacts provider plus the logged-in user. Audio rows share playback state
 * through mediaPlayer, playingPosition and currentAudioHolder. A Handler message, coded 1845 and
 * resent every 100 ms, keeps the playing row's seek bar and time current until something removes
 * it.
 */
package adapters;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.model.ItemDetails;
import app.provider.DbUris;
import app.util.AppLog;
import app.util.ChatTextUtils;

import com.caltebex.android.R;
import com.caltebex.android.modules.internal_user.chat_view_holders.ChatItemViewHolder;
import com.caltebex.android.modules.internal_user.chat_view_holders.UnreadCountViewHolder;
import com.caltebex.android.modules.internal_user.chat_view_holders.RequestMessageViewHolder;
import com.caltebex.android.modules.internal_user.chat_view_holders.FileMessageViewHolder;
import com.caltebex.android.modules.internal_user.chat_view_holders.ChatMessageViewHolder;
import com.caltebex.android.modules.internal_user.chat_view_holders.MediaChatViewHolder;
import com.caltebex.android.modules.internal_user.chat_view_holders.DirectChatHeaderViewHolder;
import com.caltebex.android.modules.internal_user.chat_view_holders.GuestDetailsViewHolder;
import com.caltebex.android.modules.internal_user.chat_view_holders.ImageMessageViewHolder;
import com.caltebex.android.modules.internal_user.chat_view_holders.TextActionViewHolder;
import com.caltebex.android.modules.internal_user.chat_view_holders.EventChatViewHolder;
import com.caltebex.android.modules.internal_user.chat_view_holders.DateHeaderViewHolder;
import com.caltebex.android.modules.internal_user.chat_view_holders.EmergencyBroadcastViewHolder;
import com.caltebex.android.modules.internal_user.chat_view_holders.ImageMessageViewHolder2;
import com.caltebex.android.modules.internal_user.chat_view_holders.TextMessageViewHolder;
import com.caltebex.android.modules.internal_user.chat_view_holders.ChatMessageViewHolder2;
import com.caltebex.android.modules.internal_user.chat_view_holders.ChatFileViewHolder;
import com.caltebex.android.modules.internal_user.chat_view_holders.ChatMessageViewHolder3;
import com.caltebex.android.modules.internal_user.chat_view_holders.CustomMessageViewHolder;
import com.caltebex.android.modules.internal_user.chat_view_holders.GuestDetailsViewHolder2;
import com.caltebex.android.modules.internal_user.chat_view_holders.GroupEventViewHolder;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import listener.ChatActionListener;

import static app.util.StringUtils.isEmptyOrNull;

/**
 * Implements Handler.Callback so that progressHandler, which is built with this adapter as its
 * callback, delivers its audio progress ticks to handleMessage.
 */
public class ChatAdapter extends RecyclerView.Adapter implements Handler.Callback {

    /**
     * Request event types checked by getItemViewType when requestEventsEnabled is set. The
     * membership test uses List.contains and is case-sensitive, although the later sub-checks use
     * equalsIgnoreCase. Five create or update types map to TYPE_REQUEST_CREATE, negativeFeedback
     * to TYPE_REQUEST_FEEDBACK, emergencyBroadcast to TYPE_CHAT_EMERGENCY, and the rest to
     * TYPE_REQUEST_CHAT.
     */
    static final String[] myStrings = new String[]{"requestAssign", "requestAccept", "requestComplete", "requestPark",
            "requestUnPark", "requestReOpen", "requestEscalation", "requestOverdue", "requestClose",
            "requestCreate", "requestUpdate", "emergencyBroadcast", "requestReset", "scheduledRequestAssign",
            "scheduledRequestReroute", "scheduledRequestUpdate", "scheduledRequestCreate", "losRequestCreate",
            "checklistAccepted", "checklistCompleted", "checklistInspectionStarted", "checklistInspectionStopped", "negativeFeedback", "workflowStatusUpdate"
    };

    /**
     * Group event types. An item matching one becomes a group label row only when groupEnabled is
     * set and its metadata flag is 1. This check runs before the extra-row and media rules, so it
     * wins over them.
     */
    static final String[] groupStrings = new String[]{"groupCreate", "groupMembersAdded", "groupNameUpdate", "groupMembersRemoved"};

    /**
     * Event types shown as custom text label rows, but only in chats whose type equals GUEST_CHAT
     * (ignoring case) and only for items whose metadata flag is 1.
     */
    static final String[] dummyStrings = new String[]{"customerInitiated", "customerTransferAccepted", "markAsComplete",
            "customerTransferToBot", "customerTransferRequest", "customerDisconnected",
            "customerTransferCancel", "customerTransferDeny"};


    /**
     * Single player shared by every audio row. stopAudio releases it and sets it to null, which
     * the progress methods then treat as nothing playing.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Holder that progress updates write into. It is cleared when that row is recycled or
     * detached, while the clip itself may keep playing.
     */
    public MediaChatViewHolder currentAudioHolder;

    /**
     * The constructor swaps this list for the caller's list without copying it, so the adapter
     * reads and, in onBindViewHolder, changes the caller's own items.
     */
    private List<ChatItem> items = new ArrayList<>();
    /**
     * Raw map from user id string to ItemDetails. Provider rows are keyed by their parsed int id
     * turned back into text, so "007" is stored as "7", and lookups by origin user id must use
     * that form.
     */
    HashMap contacts = new HashMap<>();
    Context context;
    ChatActionListener callback;

    /**
     * getItemViewType reads these two flags on every call, so a change affects rows classified
     * afterwards. Their OR is also handed to several holders.
     */
    public boolean groupEnabled = false;
    public boolean requestEventsEnabled = true;
    /**
     * Passed unchanged to most holders on every bind.
     */
    boolean highlighted = false;

    /**
     * Adapter position of the clip now playing, or -1 when none. The constructor and stopAudio
     * both set it to -1.
     */
    public int playingPosition;
    /**
     * Created in the constructor, so it runs on that thread's looper, and every tick touches views
     * there.
     */
    public Handler progressHandler;

    /**
     * Fixed at construction from the font preference, so it is always 12, 14 or 16. A later
     * preference change is not picked up by this adapter.
     */
    private final int bubbleTextSize;
    private final String userId;
    private final String chatType;

    /**
     * Passed only to the two location row holders.
     */
    String mapKey;
    /**
     * Reference to this adapter handed to audio holders at bind time, giving them access to the
     * shared playback fields.
     */
    ChatAdapter self;

    /**
     * Null until queueItem or clearPendingItems runs. getPendingItems returns this same list.
     */
    ArrayList pendingItems;

    /**
     * padding is 9 dp and spacing is 6 dp, both converted to pixels for the current screen in the
     * constructor.
     */
    int padding;
    int spacing;


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        super.onViewRecycled(holder);
        // When the row holding the playing clip is recycled, its holder is detached so that later
        // progress ticks do not write into a view that now shows another item. A changed row's
        // old holder keeps the position while the new holder plays, so the holder must match too.
        if (playingPosition != -1 && playingPosition == holder.getAdapterPosition() && holder == currentAudioHolder) {
            detachAudioHolder(currentAudioHolder);
            currentAudioHolder = null;
        }

    }

    /**
     * Bubble rows use values from 100 up, and onBindViewHolder's isFirst test treats any type of
     * at least TYPE_CHAT_RECEIVED as a message bubble. Dates, unread counts, headers, labels,
     * load-more and audio (9) use lower values, so a row after one of them always starts a new
     * group.
     */
    private static final int TYPE_DATE = 1;
    private static final int TYPE_UNREAD_COUNT = 2;
    private static final int TYPE_CHAT_RECEIVED = 100;
    private static final int TYPE_CHAT_SENT = 101;
    private static final int TYPE_CHAT_RECEIVED_IMAGE = 102;
    private static final int TYPE_CHAT_SENT_IMAGE = 103;
    private static final int TYPE_DIRECT_CHAT_HEADER = 7;
    private static final int TYPE_CUSTOM_TEXT = 8;
    private static final int TYPE_CHAT_AUDIO = 9;
    private static final int TYPE_CHAT_ITEM_TEXT = 10;
    private static final int TYPE_LOAD_MORE_DATA = 11;
    private static final int TYPE_GROUP_LABEL = 12;
    private static final int TYPE_CHAT_RECEIVED_FILE = 104;
    private static final int TYPE_CHAT_SENT_FILE = 105;
    private static final int TYPE_CHAT_RECEIVED_LOCATION = 106;
    private static final int TYPE_CHAT_SENT_LOCATION = 107;
    private static final int TYPE_REQUEST_CHAT = 108;
    private static final int TYPE_REQUEST_CREATE = 109;
    private static final int TYPE_CHAT_EMERGENCY = 110;
    private static final int TYPE_REQUEST_FEEDBACK = 111;


    /**
     * Case-insensitive match against three document kinds. mediaType must not be null;
     * getItemViewType only calls this after isEmptyOrNull has ruled that out.
     */
    private boolean isDocument(String mediaType) {
        return mediaType.equalsIgnoreCase("doc")
                || mediaType.equalsIgnoreCase("excel")
                || mediaType.equalsIgnoreCase("pdf");
    }





    /**
     * Order matters here. context must be set before loadContacts, dpToPx and readFontSizePref,
     * which all read it. playingPosition starts at -1 so that no audio row binds as playing.
     */
    public ChatAdapter(Context ctx, List items, String userId, String chatType, String mapKey, ChatActionListener callback) {
        this.items.clear();
        this.items = items;
        this.context = ctx;
        this.userId = userId;
        this.chatType = chatType;
        this.mapKey = mapKey;
        // Must follow the context assignment. Any exception from the provider query leaves this
        // method and aborts construction.
        loadContacts();
        padding = ChatTextUtils.dpToPx(9.0F, context.getResources());
        spacing = ChatTextUtils.dpToPx(6.0F, context.getResources());
        bubbleTextSize = textSizeFor(readFontSizePref());
        this.callback = callback;
        playingPosition = -1;
        // Handler(Callback) binds to the looper of the thread running the constructor and throws
        // if that thread has none.
        progressHandler = new Handler(this);
        self = this;
    }

    /**
     * Maps only the exact values 22 to 16 and 18 to 14; every other value gives 12. For example, a
     * preference of 20 gives 12.
     */
    private int textSizeFor(int sizePref) {
        if (sizePref == 22) {
            return 16;
        }
        if (sizePref == 18) {
            return 14;
        }
        return 12;
    }

    /**
     * Raises any stored size below 14 to 14; for example, 10 becomes 14, which textSizeFor then
     * maps to 12.
     */
    private int readFontSizePref() {
        int sizePref = AppPreferences.getInstance(context).getTextSize();
        if (sizePref < 14) {
            sizePref = 14;
        }
        return sizePref;
    }

    /**
     * Each call starts a new list, so the list holds only the most recently queued item.
     */
    public void queueItem(ChatItem chatItem) {
        pendingItems = new ArrayList();
        pendingItems.add(chatItem);
    }

    public void clearPendingItems() {
        pendingItems = new ArrayList();
    }

    public boolean getHighlighted() {
        return highlighted;
    }

    /**
     * Returns the live list, or null if neither queueItem nor clearPendingItems has run yet.
     */
    public ArrayList getPendingItems() {
        return pendingItems;
    }

    public void setHighlighted(boolean hightlighted) {
        this.highlighted = hightlighted;
    }

    public void setGroupEnabled(boolean groupEnabled) {
        this.groupEnabled = groupEnabled;
    }

    public void setRequestEventsEnabled(boolean enabled) {
        this.requestEventsEnabled = enabled;
    }

    /**
     * Loads the contacts from the content provider into the contact map.
     */
    private void loadContacts() {
        // Queries every row and column of the contacts provider. The result may be null, which the
        // checks below allow for.
        Cursor eqCursor = context.getContentResolver()
                .query(DbUris.CONTACTS_URI
                        , null
                        , null
                        , null
                        , null);

        // The finally block closes the cursor even when getColumnIndexOrThrow throws for a missing
        // column.
        try {
        if (eqCursor != null
                && eqCursor.getCount() > 0) {
            String contatcsId, contatcsName, contatcsDepartment, contatcsStatus;
            String contatcsProfileImage;
            String contatcsFirstName;
            String contatcsLastName;
            int index;
            eqCursor.moveToFirst();
            // The map is emptied only when the cursor has rows; with a null or empty cursor,
            // existing entries stay.
            contacts.clear();
            do {
                // Column indexes are looked up again for every row. A missing column throws
                // IllegalArgumentException, which stops loading for all rows.
                index = eqCursor.getColumnIndexOrThrow("contatcs_id");
                contatcsId = eqCursor.getString(index);

                index = eqCursor.getColumnIndexOrThrow("contatcs_name");
                contatcsName = eqCursor.getString(index);

                index = eqCursor.getColumnIndexOrThrow("contatcs_first_name");
                contatcsFirstName = eqCursor.getString(index);

                index = eqCursor.getColumnIndexOrThrow("contatcs_last_name");
                contatcsLastName = eqCursor.getString(index);

                index = eqCursor.getColumnIndexOrThrow("contatcs_last_dpt");
                contatcsDepartment = eqCursor.getString(index);

                index = eqCursor.getColumnIndexOrThrow("contatcs_profile_image");
                contatcsProfileImage = eqCursor.getString(index);
                // Builds the display name: with both parts, first and last joined by a space, so
                // "X" and "Y" give "X Y"; with one part, that part alone; with neither, the stored
                // name column is kept.
                if (!isEmptyOrNull(contatcsFirstName) && !isEmptyOrNull(contatcsLastName)) {
                    contatcsName = contatcsFirstName + " " + contatcsLastName;
                } else if (isEmptyOrNull(contatcsFirstName) && !isEmptyOrNull(contatcsLastName)) {
                    contatcsName = contatcsLastName;
                } else if (isEmptyOrNull(contatcsLastName) && !isEmptyOrNull(contatcsFirstName)) {
                    contatcsName = contatcsFirstName;
                }

                // The name stays null if both name parts are empty and the stored name is null.
                if (contatcsName != null) {
                    contatcsName = contatcsName.trim();
                }
                index = eqCursor.getColumnIndexOrThrow("contatcs_status");
                contatcsStatus = eqCursor.getString(index);

                // id stays 0 when the id column is null or not numeric, because Integer.parseInt
                // throws NumberFormatException in both cases. Such rows, and rows whose id really
                // is 0, are skipped below.
                int id = 0;
                try {
                    id = Integer.parseInt(contatcsId);
                } catch (NumberFormatException nfe) {
                    AppLog.logException(nfe);
                }

                if (id != 0) {
                    ItemDetails item = new ItemDetails(id
                            , contatcsName
                            , contatcsStatus
                            , contatcsDepartment
                            , contatcsProfileImage);
                    item.setFirstName(contatcsFirstName);
                    item.setLastName(contatcsLastName);
                    // The key is the normalised decimal form of the parsed id, not the raw column
                    // text.
                    contacts.put(id + "", item);
                }
            } while (eqCursor.moveToNext());
        }

        } finally {
        if (eqCursor != null) {
            eqCursor.close();
        }
        }

        //Adds the logged-in user to the contact map.
        ItemDetails item = new ItemDetails();
        // All four values come from the same preference instance, which is looked up again for
        // each call.
        String loggedInUserId = com.elrevio.messageboxcore.preferences.AppPreferences2.getInstance(context).getUserId();
        String loggedInFirstName = com.elrevio.messageboxcore.preferences.AppPreferences2.getInstance(context).getFirstName();
        String loggedInLastName = com.elrevio.messageboxcore.preferences.AppPreferences2.getInstance(context).getLastName();
        String loggedInUserProfileImageUrl = com.elrevio.messageboxcore.preferences.AppPreferences2.getInstance(context).getProfileImage();

        int id = 0;
        try {
            id = Integer.parseInt(loggedInUserId);
        } catch (NumberFormatException nfe) {
            AppLog.logException(nfe);
        }
        // The logged-in user is added only with a non-zero numeric id. It is keyed by the raw
        // preference string, and a provider row under the same key is overwritten.
        if (id != 0) {
            item.setId(Integer.parseInt(loggedInUserId));
            item.setFirstName(loggedInFirstName);
            item.setLastName(loggedInLastName);
            item.setProfileImage(loggedInUserProfileImageUrl);
            contacts.put(loggedInUserId, item);
        }

    }


    /**
     * Releasing the player and removing pending ticks go together, so handleMessage never reads a
     * released player. The holder's playback UI is reset even when no player existed.
     */
    public void stopAudio() {

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            playingPosition = -1;
            if (progressHandler != null) {
                progressHandler.removeMessages(1845);
            }
        }

        if (currentAudioHolder != null) {
            currentAudioHolder.stopPlayback();
        }

    }

    /**
     * Acts only on the current holder, so onBindViewHolder can call it for any audio row that is
     * not playing. It stops the ticks and resets the seek bar and icon but leaves the player
     * running; a later bind at playingPosition reattaches the row.
     */
    public void detachAudioHolder(MediaChatViewHolder audioHolder) {
        if (audioHolder == null) {
            return;
        }
        if (audioHolder == currentAudioHolder) {
            if (progressHandler != null) {
                progressHandler.removeMessages(1845);
            }
            audioHolder.getSeekBar().setEnabled(false);
            audioHolder.getSeekBar().setProgress(0);
            audioHolder.binding.iconDownload.setImageResource(R.drawable.audio_play_icon);
            currentAudioHolder = null;
        }
    }

    /**
     * Returns without doing anything unless a player exists, a holder is attached and the position
     * holds an audio row. It sets the seek bar's maximum to the duration and its progress to the
     * current position, both in milliseconds, then starts or stops the tick loop depending on
     * whether the player is playing.
     */
    public void updateAudioProgress(int position) {
        if (mediaPlayer == null || currentAudioHolder == null || getItemViewType(position) != TYPE_CHAT_AUDIO) {
            return;
        }
        currentAudioHolder.getSeekBar().setMax(mediaPlayer.getDuration());
        currentAudioHolder.getSeekBar().setProgress(mediaPlayer.getCurrentPosition());
        // Converts milliseconds to whole seconds and pads single-digit seconds: 75,500 ms gives 75
        // s and "1:15", and 65,000 ms gives "1:05".
        int currPos = mediaPlayer.getCurrentPosition() / 1000;
        int seconds = currPos % 60;
        String timeStr = (currPos / 60) + ":" + (seconds > 9 ? (seconds) : ("0" + seconds));
        currentAudioHolder.binding.audioPlayDuration.setText(timeStr);
        currentAudioHolder.getSeekBar().setEnabled(true);
        if (mediaPlayer.isPlaying()) {
            // Starts the loop; handleMessage then reschedules itself every 100 ms.
            progressHandler.sendEmptyMessageDelayed(1845, 100);
            currentAudioHolder.binding.iconDownload.setImageResource(R.drawable.pause_audio);
        } else {
            progressHandler.removeMessages(1845);
            currentAudioHolder.binding.iconDownload.setImageResource(R.drawable.audio_play_icon);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The first matching rule decides the type. For example, an item that is both load-more
        // and extra becomes a load-more row.
        ChatItem item = items.get(position);

        if (item.isLoadMore()) {
            return TYPE_LOAD_MORE_DATA;
        }

        if (groupEnabled && item.getMetadataFlag() == 1 && Arrays.asList(groupStrings).contains(item.getEventType())) {
            return TYPE_GROUP_LABEL;
        }

        // chatType must not be null, since equalsIgnoreCase is called on it here and in several
        // later checks.
        if (chatType.equalsIgnoreCase("GUEST_CHAT") && item.getMetadataFlag() == 1 && Arrays.asList(dummyStrings).contains(item.getEventType())) {
            return TYPE_CUSTOM_TEXT;
        }

        // Extra rows are synthetic separators: with isLineSplit set the row is a date header,
        // otherwise an unread-count row.
        if (item.isExtra) {

            if (item.isLineSplit) {
                return TYPE_DATE;
            } else {
                return TYPE_UNREAD_COUNT;
            }
        }

        // The header row applies only to USER chats whose message equals one of the two fixed
        // texts (ignoring case). If userId is null or has no contact entry, the item falls through
        // to the normal rules below.
        if (chatType.equalsIgnoreCase("USER") && item.getChatMsg() != null
                &&
                (item.getChatMsg().equalsIgnoreCase("~#$^!!! Chat Initiated 123#**~~")
                || item.getChatMsg().equalsIgnoreCase("Chat Initiated"))) {
            if (userId != null && contacts.get(userId) != null) {
                return TYPE_DIRECT_CHAT_HEADER;
            }
        }

        // Any media type except "Text" (case-insensitive) takes this branch. A media type that
        // matches none of the names below still gets a plain sent or received bubble. In this
        // branch a null getChatPerson is treated as received.
        if (!(isEmptyOrNull(items.get(position).getChatMediaType()))
                && !(items.get(position).getChatMediaType().equalsIgnoreCase("Text"))) {
            if (items.get(position).getChatMediaType().equalsIgnoreCase("Image")) {
                if ("me".equalsIgnoreCase(item.getChatPerson())) {
                    return TYPE_CHAT_SENT_IMAGE;
                } else {
                    return TYPE_CHAT_RECEIVED_IMAGE;
                }
            } else if (items.get(position).getChatMediaType().equalsIgnoreCase("video")) {
                if ("me".equalsIgnoreCase(item.getChatPerson())) {
                    return TYPE_CHAT_SENT_IMAGE;
                } else {
                    return TYPE_CHAT_RECEIVED_IMAGE;
                }
            } else if (isDocument(items.get(position).getChatMediaType())) {
                if ("me".equalsIgnoreCase(item.getChatPerson())) {
                    return TYPE_CHAT_SENT_FILE;
                } else {
                    return TYPE_CHAT_RECEIVED_FILE;
                }
            } else if (items.get(position).getChatMediaType().equalsIgnoreCase("file")) {
                if ("me".equalsIgnoreCase(item.getChatPerson())) {
                    return TYPE_CHAT_SENT_FILE;
                } else {
                    return TYPE_CHAT_RECEIVED_FILE;
                }
            } else if (items.get(position).getChatMediaType().equalsIgnoreCase("audio")) {
                // Audio rows use the same type for sent and received messages.
                return TYPE_CHAT_AUDIO;
            } else if (items.get(position).getChatMediaType().equalsIgnoreCase("location")) {
                if ("me".equalsIgnoreCase(item.getChatPerson())) {
                    return TYPE_CHAT_SENT_LOCATION;
                } else {
                    return TYPE_CHAT_RECEIVED_LOCATION;
                }
            } else if ("me".equalsIgnoreCase(item.getChatPerson())) {
                return TYPE_CHAT_SENT;
            } else {
                return TYPE_CHAT_RECEIVED;
            }


        } else {
            // Text items, meaning those with an empty media type or "Text", are checked for a
            // request event first, then for the fixed marker text inside the message, and finally
            // by sender.
            if (requestEventsEnabled && item.getEventType() != null
                    && Arrays.asList(myStrings).contains(item.getEventType())) {
                if (item.getEventType().equalsIgnoreCase("requestCreate") || item.getEventType().equalsIgnoreCase("requestUpdate")
                        || item.getEventType().equalsIgnoreCase("scheduledRequestUpdate") || item.getEventType().equalsIgnoreCase("scheduledRequestCreate")
                        || item.getEventType().equalsIgnoreCase("losRequestCreate")) {
                    return TYPE_REQUEST_CREATE;
                } else if (item.getEventType().equalsIgnoreCase("negativeFeedback")) {
                    return TYPE_REQUEST_FEEDBACK;
                } else if (item.getEventType().equalsIgnoreCase("emergencyBroadcast")) {
                    return TYPE_CHAT_EMERGENCY;
                } else {
                    return TYPE_REQUEST_CHAT;
                }

            } else if (!isEmptyOrNull(item.getChatMsg()) && item.getChatMsg().contains("<<&&&&>>")) {
                return TYPE_CHAT_ITEM_TEXT;
            } else if (item.getChatPerson() == null) {
                return TYPE_CHAT_RECEIVED;
            } else if (item.getChatPerson().equalsIgnoreCase("me")) {
                return TYPE_CHAT_SENT;
            } else {
                return TYPE_CHAT_RECEIVED;
            }
        }

    }

    @Override
    public boolean handleMessage(Message message) {
        // Tick handler for code 1845: it refreshes the seek bar and time in the same way as
        // updateAudioProgress, then reschedules itself 100 ms later. Unlike that method, it does
        // not check isPlaying, so the loop runs until stopAudio, detachAudioHolder or
        // updateAudioProgress removes the pending message. Returning true marks the message as
        // handled; any other code returns false.
        if (message.what == 1845) {
            currentAudioHolder.getSeekBar().setProgress(mediaPlayer.getCurrentPosition());
            int currPos = mediaPlayer.getCurrentPosition() / 1000;
            int seconds = currPos % 60;
            String timeStr = (currPos / 60) + ":" + (seconds > 9 ? (seconds) : ("0" + seconds));
            currentAudioHolder.binding.audioPlayDuration.setText(timeStr);
            progressHandler.sendEmptyMessageDelayed(1845, 100);
            return true;
        }
        return false;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Own messages that lack an origin user id get the logged-in user's id, written into the
        // item itself. This must happen before isFirst and the contact lookups below, which both
        // read that id.
        if (items.get(position).getOriginUserId() == null
                && items.get(position).getChatPerson() != null
                && items.get(position).getChatPerson().equalsIgnoreCase("me")) {
            items.get(position).setOriginUserId(com.elrevio.messageboxcore.preferences.AppPreferences2.getInstance(context).getUserId());
        }

        // isFirst is always false in USER chats. Otherwise it is true unless the previous item has
        // the same origin user id (ignoring case) and is a bubble type of at least 100. For
        // example, a second received text from user "12" gets false, one right after a date row
        // (type 1) gets true, and position 0 always gets true.
        boolean isFirst = !chatType.equalsIgnoreCase("USER") && !((position > 0)
                && (items.get(position - 1).getOriginUserId() != null
                && items.get(position).getOriginUserId() != null
                && (items.get(position - 1).getOriginUserId().equalsIgnoreCase(items.get(position).getOriginUserId()))
                && (getItemViewType(position - 1) >= TYPE_CHAT_RECEIVED)));

        // The type is computed again here and must match the type used in onCreateViewHolder for
        // this holder. Otherwise the casts below throw ClassCastException.
        switch (getItemViewType(position)) {
            case TYPE_DATE:
                ((DateHeaderViewHolder) holder).bind(context, items.get(position));
                break;
            case TYPE_UNREAD_COUNT:
                ((UnreadCountViewHolder) holder).setUnreadCount(context, items.get(position).unreadCount);
                break;
            // contacts.get returns null for a sender missing from the map, and the holder receives
            // that null.
            case TYPE_CHAT_RECEIVED:
                ((TextMessageViewHolder) holder).bind(context, items.get(position), bubbleTextSize, (ItemDetails) contacts.get(items.get(position).getOriginUserId()), contacts, groupEnabled || requestEventsEnabled, padding, isFirst, highlighted, position, callback);
                break;
            case TYPE_CHAT_SENT:
                ((ChatMessageViewHolder3) holder).bind(context, items.get(position), contacts, highlighted, position, callback);
                break;
            case TYPE_CHAT_RECEIVED_IMAGE:
                ((ChatItemViewHolder) holder).bindChatItem(context, position, items.get(position), contacts, groupEnabled || requestEventsEnabled, spacing, highlighted, isFirst);
                break;
            case TYPE_CHAT_SENT_IMAGE:
                ((ImageMessageViewHolder) holder).bind(context, position, items.get(position), contacts, spacing, highlighted);
                break;
            case TYPE_DIRECT_CHAT_HEADER:
                // The entry is present, because getItemViewType returns the header type only when
                // contacts holds userId.
                ItemDetails otherItem = (ItemDetails) contacts.get(userId);
                String displayName = String.format(context.getString(R.string.s_space_s), otherItem.getFirstName(), otherItem.getLastName());
                ((DirectChatHeaderViewHolder) holder).bind(context, displayName);
                break;
            case TYPE_CUSTOM_TEXT:
                ((CustomMessageViewHolder) holder).bind(context, items.get(position), contacts);
                break;
            case TYPE_CHAT_AUDIO:
                // A reused audio holder may still be the current one from another row. Binding the
                // playing position makes it current and pushes progress at once; any other
                // position resets it if it was current.
                MediaChatViewHolder audioHolder = (MediaChatViewHolder) holder;
                audioHolder.bind(position, items.get(position), contacts, groupEnabled || requestEventsEnabled, self, highlighted, isFirst);
                if (position == playingPosition) {
                    currentAudioHolder = audioHolder;
                    updateAudioProgress(position);
                } else {
                    detachAudioHolder(audioHolder);
                }
                break;
            case TYPE_CHAT_ITEM_TEXT:
                ((GuestDetailsViewHolder2) holder).bind(context, items.get(position), (ItemDetails) contacts.get(items.get(position).getOriginUserId()), highlighted, position);
                break;
            case TYPE_LOAD_MORE_DATA:
                ((TextActionViewHolder) holder).bind(context);
                break;
            case TYPE_GROUP_LABEL:
                ((GroupEventViewHolder) holder).bind(context, items.get(position), contacts);
                break;
            case TYPE_CHAT_RECEIVED_FILE:
                ((ChatFileViewHolder) holder).bind(context, position, items.get(position), bubbleTextSize, contacts, groupEnabled || requestEventsEnabled, padding, highlighted, isFirst);
                break;
            case TYPE_CHAT_SENT_FILE:
                ((FileMessageViewHolder) holder).bind(context, position, items.get(position), bubbleTextSize, contacts, groupEnabled || requestEventsEnabled, highlighted, padding);
                break;
            case TYPE_CHAT_RECEIVED_LOCATION:
                ((ImageMessageViewHolder2) holder).bind(context, mapKey, position, items.get(position), bubbleTextSize, contacts, groupEnabled || requestEventsEnabled, padding, spacing, isFirst, highlighted);
                break;
            case TYPE_CHAT_SENT_LOCATION:
                ((ChatMessageViewHolder2) holder).bind(context, mapKey, position, items.get(position), bubbleTextSize, contacts, groupEnabled || requestEventsEnabled, padding, spacing, highlighted);
                break;
            case TYPE_REQUEST_CHAT:
                ((EventChatViewHolder) holder).bind(context, items.get(position), (ItemDetails) contacts.get(items.get(position).getOriginUserId()), isFirst, highlighted, position);
                break;
            case TYPE_REQUEST_CREATE:
                ((ChatMessageViewHolder) holder).bind(context, items.get(position), (ItemDetails) contacts.get(items.get(position).getOriginUserId()), highlighted, position);
                break;
            case TYPE_CHAT_EMERGENCY:
                ((EmergencyBroadcastViewHolder) holder).bind(context, items.get(position), (ItemDetails) contacts.get(items.get(position).getOriginUserId()), highlighted);
                break;
            case TYPE_REQUEST_FEEDBACK:
                ((RequestMessageViewHolder) holder).bind(context, items.get(position), bubbleTextSize, (ItemDetails) contacts.get(items.get(position).getOriginUserId()), groupEnabled || requestEventsEnabled, padding, highlighted, position);
                break;

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v1;
        // Each type inflates its own layout. TYPE_CHAT_ITEM_TEXT, TYPE_REQUEST_CREATE and
        // TYPE_REQUEST_FEEDBACK share list_item_chat_custom but use different holders. All twenty
        // types have a case, so the default branch only handles values getItemViewType never
        // returns.
        switch (viewType) {
            case TYPE_CHAT_RECEIVED:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_text_incoming, viewGroup, false);
                return new TextMessageViewHolder(v1, groupEnabled || requestEventsEnabled, callback);
            case TYPE_CHAT_SENT:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_text_out_going, viewGroup, false);
                return new ChatMessageViewHolder3(v1, callback);
            case TYPE_DATE:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_date, viewGroup, false);
                return new DateHeaderViewHolder(v1);
            case TYPE_UNREAD_COUNT:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_unread, viewGroup, false);
                return new UnreadCountViewHolder(v1);
            case TYPE_CHAT_RECEIVED_IMAGE:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_image_incoming, viewGroup, false);
                return new ChatItemViewHolder(v1, callback);
            case TYPE_CHAT_SENT_IMAGE:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_image_outgoing, viewGroup, false);
                return new ImageMessageViewHolder(v1, callback);
            case TYPE_DIRECT_CHAT_HEADER:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_begin, viewGroup, false);
                return new DirectChatHeaderViewHolder(v1);
            case TYPE_CUSTOM_TEXT:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_guest_label, viewGroup, false);
                return new CustomMessageViewHolder(v1);
            case TYPE_CHAT_AUDIO:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_audio, viewGroup, false);
                // The audio holder is the only one that also receives the context when it is
                // created.
                return new MediaChatViewHolder(v1, context, callback);
            case TYPE_CHAT_ITEM_TEXT:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_custom, viewGroup, false);
                return new GuestDetailsViewHolder2(v1, callback);
            case TYPE_LOAD_MORE_DATA:
                v1 = LayoutInflater.from(context).inflate(R.layout.header_load_more, viewGroup, false);
                return new TextActionViewHolder(v1, callback);
            case TYPE_GROUP_LABEL:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_group_label, viewGroup, false);
                return new GroupEventViewHolder(v1, groupEnabled || requestEventsEnabled);
            case TYPE_CHAT_RECEIVED_FILE:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_file_incoming, viewGroup, false);
                return new ChatFileViewHolder(v1, callback);
            case TYPE_CHAT_SENT_FILE:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_file_outgoing, viewGroup, false);
                return new FileMessageViewHolder(v1, callback);
            case TYPE_CHAT_RECEIVED_LOCATION:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_location_incoming, viewGroup, false);
                return new ImageMessageViewHolder2(v1, callback);
            case TYPE_CHAT_SENT_LOCATION:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_location_outgoing, viewGroup, false);
                return new ChatMessageViewHolder2(v1, callback);
            case TYPE_REQUEST_CHAT:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_custom_event, viewGroup, false);
                return new EventChatViewHolder(v1, callback);
            case TYPE_REQUEST_CREATE:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_custom, viewGroup, false);
                return new ChatMessageViewHolder(v1, callback);
            case TYPE_CHAT_EMERGENCY:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_emergency, viewGroup, false);
                return new EmergencyBroadcastViewHolder(v1, callback);
            case TYPE_REQUEST_FEEDBACK:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_custom, viewGroup, false);
                return new RequestMessageViewHolder(v1, callback);
            default:
                v1 = LayoutInflater.from(context).inflate(R.layout.list_item_chat_guest, viewGroup, false);
                return new GuestDetailsViewHolder(v1, callback);

        }
    }


}
