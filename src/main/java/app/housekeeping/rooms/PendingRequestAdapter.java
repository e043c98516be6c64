package app.housekeeping.rooms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.requests.all_requests_response.AllRequestItem;

import java.util.List;

/**
 * The open requests of the room shown under "Pending requests" on the housekeeping details
 * screen: the request's category, what was asked and its status.
 */
public class PendingRequestAdapter extends BaseAdapter {

    private final Context context;
    private final List<AllRequestItem> requests;

    public PendingRequestAdapter(Context context, List<AllRequestItem> requests) {
        this.context = context;
        this.requests = requests;
    }

    @Override
    public int getCount() {
        return (requests != null) ? requests.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return requests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item_hk_pending_request, parent, false);
        AllRequestItem item = requests.get(position);
        ((TextView) view.findViewById(R.id.tv_req_title)).setText(item.getCategory());
        ((TextView) view.findViewById(R.id.tv_req_desc)).setText(item.getDetails());
        ((TextView) view.findViewById(R.id.tv_req_status)).setText(item.getStatus());
        return view;
    }
}
