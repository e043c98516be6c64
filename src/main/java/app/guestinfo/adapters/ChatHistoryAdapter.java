/*
 * Feeds a RecyclerView with a room's history, turning each RoomHistoryItem into one of several row
 * kinds, each with its own layout and holder class. getItemViewType picks the kind from the item
 * type, the section type and, for request sections, the eventType field inside the item's JSON
 * chat metadata. onCreateViewHolder inflates the layout for that code, and onBindViewHolder calls
 * the matching holder's bind. Both switches depend on the same numeric codes, so a code returned
 * by getItemViewType must map to the same holder class in both. The items list is kept as the
 * reference the caller passed in and is read by position.
 */
package app.guestinfo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.internal_user.chat_view_holders.TextActionViewHolder;
import com.elrevio.messageboxcore.apis_new.modules.room_history.RoomHistoryItem;

import app.history.RequestHistoryHolder;
import app.history.RequestHistoryHolder2;
import app.history.RoomStatusHolder;
import app.history.ChatMessageHolder;
import app.history.RoomHistoryHolder;
import app.history.DateHeaderHolder;
import app.history.BindingListenerHolder;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.StringUtils;
import listener.ChatActionListener;

public class ChatHistoryAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Pixel size of 9 dp, worked out once in the constructor and passed to every chat-message row
     * when it is bound.
     */
    int wideSpacing;
    int narrowSpacing;
    /**
     * Raw list whose elements every reader casts to RoomHistoryItem; a null list gives zero rows
     * instead of failing.
     */
    List items;
    /**
     * Only the load-more header holder receives this, so its action reaches the caller.
     */
    ChatActionListener listener;

    public ChatHistoryAdapter(Context context, List items, ChatActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // Turns dp into pixels with the density from the context's resources, once, so binding
        // rows does not repeat the conversion.
        wideSpacing = ChatTextUtils.dpToPx(9.0F, context.getResources());
        narrowSpacing = ChatTextUtils.dpToPx(6.0F, this.context.getResources());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * eventType values for status changes on a request. A match makes getItemViewType return 2,
     * which is bound by RequestHistoryHolder2. Matching is exact and case-sensitive, because
     * List.contains uses equals.
     */
    static final String[] requestEventTypes = {"requestAssign",
            "requestAccept",
            "requestComplete",
            "requestPark",
            "requestUnPark",
            "requestReOpen",
            "requestEscalation",
            "requestOverdue",
            "requestClose",
            "emergencyBroadcast",
            "requestReset",
            "scheduledRequestAssign",
            "scheduledRequestReroute",
            "checklistAccepted",
            "checklistCompleted",
            "checklistInspectionStarted",
            "checklistInspectionStopped",
            "hkCleaningStarted",
            "hkCleaningPaused",
            "hkCleaningResumed",
            "hkRoomDndOn",
            "hkRoomNoServiceOn",
            "hkRoomNoServiceOff",
            "hkCleaningDelayed",
            "hkCleaningClosed",
            "hkInspectionStarted",
            "hkInspectionPaused",
            "hkInspectionResumed",
            "hkInspectionFailed",
            "hkRushRoomStart",
            "hkRushRoomStop",
            "hkRoomDelayOff",
            "hkRoomDndOff"
    };
    /**
     * eventType values for creating or updating a request. These are checked before
     * requestEventTypes and give type 1, which is bound by RequestHistoryHolder.
     */
    static final String[] creationEventTypes = {
            "requestCreate",
            "requestUpdate",
            "scheduledRequestUpdate",
            "scheduledRequestCreate",
            "losRequestCreate",
            "workflowStatusUpdate",

    };
    @Override
    public int getItemViewType(int position) {
        RoomHistoryItem detailsData = (RoomHistoryItem) items.get(position);
        // item type 1 is a date header row, item type 2 the load-more header
        if(detailsData.getItem_type() == 1)
            return 6;
        if(detailsData.getItem_type() == 2)
            return 7;
        // Section names are compared ignoring case, so "EngRequest" counts the same as
        // "engRequest".
        boolean isCustomMsg = detailsData.getSectionType().equalsIgnoreCase("engRequest") || detailsData.getSectionType().equalsIgnoreCase("hkRequest");
        if (isCustomMsg) {
            // A request row without metadata falls back to the plain chat-message row.
            if (StringUtils.isEmptyOrNull(detailsData.getChatMeta())) {
                return 4;
            } else {
                String messageType;
                try {
                    JSONObject jsonObject = new JSONObject(detailsData.getChatMeta());
                    // A missing eventType becomes the empty string, which is in neither list and
                    // so gives 4. For example, {"eventType":"requestPark"} is not in
                    // creationEventTypes but is in requestEventTypes, so the row gets 2.
                    if (jsonObject.has("eventType"))
                        messageType = jsonObject.getString("eventType");
                    else
                        messageType = "";
                    if (Arrays.asList(creationEventTypes).contains(messageType)) {
                        return 1;
                    } else if (Arrays.asList(requestEventTypes).contains(messageType))
                        return 2;
                    else
                        return 4;
                } catch (JSONException e) {
                    // Metadata that is not valid JSON is logged and the row is shown as a plain
                    // message, so one bad item does not stop the list from drawing.
                    AppLog.logException(e);
                    return 4;
                }
            }
        }else if ((detailsData.getSectionType().equalsIgnoreCase("mbRoomStatus")) || detailsData.getSectionType().equalsIgnoreCase("pmsRoomStatus")
        ){

            // Room status history from either source shares one row kind.
            return 5;
        }
        else if(detailsData.getSectionType().equalsIgnoreCase("checkin")){
            return 8;
        }
        else {
          return 4;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the item instead of read from the holder, so this
        // switch has to match onCreateViewHolder; each case casts the holder to the class created
        // for that code.
        switch(getItemViewType(position)){
            case 8:
                ((RoomHistoryHolder)holder).bind(context,(RoomHistoryItem)items.get(position),false);
                break;

            case 7:
                ((TextActionViewHolder) holder).bind(context);
                break;

            case 6:
                ((DateHeaderHolder) holder).bind(context, ((RoomHistoryItem)items.get(position)).getCreatedTime());
                break;

            case 5:
                ((RoomStatusHolder) holder).bind(context, (RoomHistoryItem) items.get(position));
                break;

            case 1:
                ((RequestHistoryHolder) holder).bind(context, (RoomHistoryItem) items.get(position));
                break;

            case 2:
                ((RequestHistoryHolder2) holder).bind(context,(RoomHistoryItem) items.get(position),false);
                break;

            default:
                ((ChatMessageHolder) holder).bind(context, (RoomHistoryItem) items.get(position), null, true, wideSpacing, true, false,position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Codes 2, 5 and 8 inflate the same custom-event layout but get different holder classes,
        // so their bind logic differs.
        switch (viewType) {
            case 8:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_custom_event, parent, false);
                return new RoomHistoryHolder( view);

            case 7:
                view = LayoutInflater.from(context).inflate(R.layout.header_load_more, parent, false);
                return new TextActionViewHolder(view,listener);

            case 6:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_date, parent, false);
                return new DateHeaderHolder(view);

            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_custom_event, parent, false);
                return new RoomStatusHolder(view);

            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_custom, parent, false);
                return new RequestHistoryHolder(view);

            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_custom_event, parent, false);
                return new RequestHistoryHolder2(view);

            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_text_out_going, parent, false);
                return new BindingListenerHolder(view, null);

            default:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_text_incoming, parent, false);
                // Any unlisted code, including 4, gets the incoming chat text layout; this matches
                // the default branch in onBindViewHolder.
                return new ChatMessageHolder(view, true, null);
        }
    }

}
