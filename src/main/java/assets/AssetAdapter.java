package assets;

import com.elrevio.messageboxcore.apis_new.modules.requests.assets.AssetItem;

import java.util.List;

/**
 * Picker list of assets, filtered by description or code; a tap hands the asset's code and item to
 * the listener.
 */
public class AssetAdapter extends PickerAdapter<AssetItem> {

    private final AssetSelectedListener listener;

    public AssetAdapter(List<AssetItem> items, AssetSelectedListener listener) {
        super(items);
        this.listener = listener;
    }

    @Override
    protected String nameOf(AssetItem item) {
        return item.getDesc();
    }

    @Override
    protected String codeOf(AssetItem item) {
        return item.getCode();
    }

    @Override
    protected void onPicked(String code, AssetItem item) {
        listener.onAssetSelected(code, item);
    }

    /**
     * Told which item was picked.
     */
    public interface AssetSelectedListener {
        void onAssetSelected(String code, AssetItem item);
    }
}
