package assets;

import android.content.Context;

import com.elrevio.messageboxcore.apis_new.modules.requests.fault_codes.FaultCodeItem;

import java.util.List;

/**
 * Picker list of fault codes, filtered by name or id; a tap hands the fault code's id and item to
 * the listener.
 */
public class FaultCodeAdapter extends PickerAdapter<FaultCodeItem> {

    private final FaultCodeSelectedListener listener;

    public FaultCodeAdapter(Context context, List<FaultCodeItem> items, FaultCodeSelectedListener listener) {
        super(items);
        this.listener = listener;
    }

    @Override
    protected String nameOf(FaultCodeItem item) {
        return item.getName();
    }

    @Override
    protected String codeOf(FaultCodeItem item) {
        return item.getId();
    }

    @Override
    protected void onPicked(String code, FaultCodeItem item) {
        listener.onFaultCodeSelected(code, item);
    }

    /**
     * Told which item was picked.
     */
    public interface FaultCodeSelectedListener {
        void onFaultCodeSelected(String code, FaultCodeItem item);
    }
}
