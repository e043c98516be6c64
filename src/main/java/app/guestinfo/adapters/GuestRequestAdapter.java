/*
 * Lists guest service requests in a ListView, one row per ServiceRequest. The constructor reads
 * the location names and the contact map from MessageBoxStore once. getView then resolves each
 * row's creator name and location from those maps, styles the status badge and stage time through
 * bindStatus, and marks overdue rows through bindOverdueStatus. A tap on a row goes to
 * RequestClickListener with the type "Request".
 */
package app.guestinfo.adapters;

import app.chat.model.ItemDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_requests.ServiceRequest;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.background.MessageBoxStore;

import app.util.AppLog;
import app.util.DateTimeUtils;

public class GuestRequestAdapter extends BaseAdapter {

    RequestClickListener clickListener;
    /**
     * Held by reference; getCount, getItem and getView index into it directly.
     */
    private final List requests;          // items shown by the adapter
    private final Context context;          // used for inflating and resources
    String label;
    /**
     * Replaced in the constructor by the contact map. getView looks entries up by creator user id
     * and casts the values to ItemDetails.
     */
    HashMap users=new HashMap();
    /**
     * Location names keyed by company location id, read once when the adapter is built.
     */
    private final HashMap locations;

    public GuestRequestAdapter(Context aContext, List aRequests, String label, RequestClickListener clickListener) {
        this.requests = aRequests;
        this.context = aContext;
        this.label = label;
        this.clickListener = clickListener;
        locations = MessageBoxStore.getInstance(aContext).getLocationNames();
        users = MessageBoxStore.getInstance(aContext).getContactMap();
    }



    /**
     * Receives each tapped request together with the type string set by onRequestClicked.
     */
    public interface RequestClickListener {
        void onRequestSelected(String type, ServiceRequest value);
    }

    public static class RequestViewHolder {
        RelativeLayout rlGuest;
        TextView tvName;
        TextView tvRequestId;
        TextView btnAction;
        TextView tvRequestType;
        TextView tvLocation;
        TextView tvServiceStd;
        TextView tvServiceArea;
        TextView tvServiceTime;
        TextView tvOverdueStatus;
        TextView tvChatTime;
    }



    private void onRequestClicked(ServiceRequest contact, View v) {
        //pass the clicked request on to the listener
        clickListener.onRequestSelected("Request", contact);
    }





    private void bindOverdueStatus(TextView tvOverdueStatus, ServiceRequest serviceRequest) {

        // Both this time and the created time are whole minutes since the epoch, so their
        // difference is in minutes.
        long currentTime =  System.currentTimeMillis()/60000;

        // Parses the local display string made from the UTC created date, using a 12-hour clock
        // with an AM/PM marker in the default locale. If the string does not match, any exception
        // is logged and date stays null, so the field keeps the "No" set in getView.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yy hh:mm a", Locale.getDefault());
        Date date = null;
        try {

            date = dateFormat.parse(DateTimeUtils.utcToLocalDisplay(serviceRequest.getCreatedDate()));
        } catch (Exception e) {
            AppLog.logException(e);
        }

       if(date != null) {
           long createdTime = date.getTime() / 60000;
           // Example: a request created 45 minutes ago with a standard time of "30" gives 45 > 30
           // and shows yes. At exactly 30 minutes it shows no, because the comparison is strict.
           int timeDiff = (int) (currentTime - createdTime);

           // parseInt throws on a null or non-numeric standard time; the exception is logged and
           // the field keeps the default set in getView.
           try {
               if (timeDiff > Integer.parseInt(serviceRequest.getServiceStandardTime()))
                   tvOverdueStatus.setText(context.getResources().getString(R.string.yes));
               else
                   tvOverdueStatus.setText(context.getResources().getString(R.string.no));
           } catch (NumberFormatException e) {
               AppLog.logException(e);
           }

       }
    }



    /**
     * Always sets the status text. For the five known statuses, matched without regard to case, it
     * also sets white text, a background specific to the status and the time of that stage. Open
     * uses the created time, Assigned the assigned time, Accepted the accept time, Completed the
     * complete time and Closed the closed time. Any other status keeps the color, background and
     * time the recycled row already had.
     */
    private void bindStatus(TextView tvStatus, TextView tvTime, ServiceRequest request) throws ParseException {
        tvStatus.setText(request.getStatus());
        // A null status makes equalsIgnoreCase throw here; getView catches and logs the exception.
        if(request.getStatus().equalsIgnoreCase("Open")){
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvStatus.setBackgroundResource(R.drawable.guest_req_status_open_bg);
            tvTime.setText(DateTimeUtils.utcToLocalDisplay(request.getCreatedDate()));
        }else if(request.getStatus().equalsIgnoreCase("Assigned")){
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvStatus.setBackgroundResource(R.drawable.guest_req_status_assigned_bg);
            tvTime.setText(DateTimeUtils.utcToLocalDisplay(request.getAssignedTime()));
        }else if(request.getStatus().equalsIgnoreCase("Accepted")){
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvStatus.setBackgroundResource(R.drawable.guest_req_status_accepted_bg);
            tvTime.setText(DateTimeUtils.utcToLocalDisplay(request.getAcceptTime()));
        }else if(request.getStatus().equalsIgnoreCase("Completed")){
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvStatus.setBackgroundResource(R.drawable.guest_req_status_completed_bg);
            tvTime.setText(DateTimeUtils.utcToLocalDisplay(request.getCompleteTime()));
        }
        else if(request.getStatus().equalsIgnoreCase("Closed")){
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvStatus.setBackgroundResource(R.drawable.guest_req_status_closed_bg);
            tvTime.setText(DateTimeUtils.utcToLocalDisplay(request.getClosedTime()));
        }
    }

    @Override
    public int getCount() {
        return requests == null ? 0 : requests.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a raw Object; getView casts it to ServiceRequest.
        return requests.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf gives the index of the first equal request, so the id matches the position
        // unless an equal request appears earlier.
        return requests.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View aConvertView, ViewGroup aParent) {
        View newView = aConvertView;
        RequestViewHolder viewHolder;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (newView == null) {

            // inflate the list item layout
            newView = inflater.inflate(R.layout.list_item_guest_request, aParent, false);

            // initialize the view holder
            viewHolder = new RequestViewHolder();
            viewHolder.rlGuest = (RelativeLayout) newView.findViewById(R.id.rl_guest);
            viewHolder.tvName = (TextView) newView.findViewById(R.id.tv_chat_name_guest);
            viewHolder.tvRequestId = (TextView) newView.findViewById(R.id.tv_guest_id_value);
            viewHolder.btnAction = (TextView) newView.findViewById(R.id.btn_action);
            viewHolder.tvLocation = (TextView) newView.findViewById(R.id.tv_location);
            viewHolder.tvServiceStd = (TextView) newView.findViewById(R.id.tv_service_std);
            viewHolder.tvServiceArea = (TextView) newView.findViewById(R.id.tv_service_area);
            viewHolder.tvServiceTime = (TextView) newView.findViewById(R.id.tv_service_time);
            viewHolder.tvOverdueStatus = (TextView) newView.findViewById(R.id.tv_overdue_status);
            viewHolder.tvRequestType = (TextView) newView.findViewById(R.id.tv_request_type);
            viewHolder.tvChatTime = (TextView) newView.findViewById(R.id.chat_time);


            // Storing the holder as the tag lets a recycled row skip the findViewById lookups.
            newView.setTag(viewHolder);
        } else {
            // recycle the already inflated view
            viewHolder = (RequestViewHolder) newView.getTag();
        }

        final ServiceRequest listItem = (ServiceRequest) getItem(position);

        //displaying users name from usermap
        ItemDetails itemDetails = (ItemDetails) users.get(listItem.getCreatedUserId());
        // A creator id that is missing from the contact map shows the generic messagebox_user
        // string instead of a name.
        if(itemDetails!=null)viewHolder.tvName.setText(itemDetails.getFirstName()+" "+itemDetails.getLastName());
        else viewHolder.tvName.setText(context.getResources().getString(R.string.messagebox_user));

        viewHolder.tvRequestId.setText(listItem.getRequestId());
        // A location id that is not in the map yields null, which a TextView shows as empty text.
        viewHolder.tvLocation.setText((CharSequence) locations.get(listItem.getCompanyLocationId()));
        viewHolder.tvServiceStd.setText(listItem.getSubject());
        viewHolder.tvServiceArea.setText(listItem.getServiceArea());
        // Example: a standard time of "30" shows "30 " followed by the due_default_request string.
        viewHolder.tvServiceTime.setText(listItem.getServiceStandardTime() + " " + context.getResources().getString(R.string.due_default_request));
        // A default for every bind. bindOverdueStatus replaces it only when it can parse both the
        // created date and the standard time.
        viewHolder.tvOverdueStatus.setText("No");
        viewHolder.tvRequestType.setText(listItem.getRequesType());

        // Any exception from bindStatus is logged, so the overdue status and the click listener
        // below are still set.
        try {
            bindStatus(viewHolder.btnAction, viewHolder.tvChatTime, listItem);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        bindOverdueStatus(viewHolder.tvOverdueStatus, listItem);

        // Set again on every bind, so a recycled row reports the request now at this position.
        viewHolder.rlGuest.setOnClickListener(v -> onRequestClicked(listItem,v));
        return newView;
    }
}
