package viewmodels;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.elrevio.messageboxcore.db.model.LocationItem;

import java.util.List;

import app.background.MessageBoxStore;

/**
 * State of the workflow requests screen, shared with the list fragment it hosts: the request type
 * shown (1 to 4), the search text, the workflow locations and the location chosen among them.
 */
public class WorkflowListingViewModel extends ViewModel {

    private final MutableLiveData<Integer> requestType = new MutableLiveData<>();
    private final MutableLiveData<String> searchEvent = new MutableLiveData<>();
    private final MutableLiveData<List> locations = new MutableLiveData<>();
    private final MutableLiveData<LocationItem> selectedLocation = new MutableLiveData<>();

    /**
     * Loads the locations that have workflows; the first becomes the chosen location, which starts
     * the list.
     */
    public void init(Context context) {
        List workflowLocations = MessageBoxStore.getInstance(context).getWorkflowLocations();
        locations.setValue(workflowLocations);
        if (selectedLocation.getValue() == null && workflowLocations != null && !workflowLocations.isEmpty()) {
            selectedLocation.setValue((LocationItem) workflowLocations.get(0));
        }
    }

    public MutableLiveData<Integer> getRequestType() {
        return requestType;
    }

    public void setRequestType(int type) {
        requestType.setValue(type);
    }

    /** Publishes the search text to the screen and its list. */
    public void search(String text) {
        searchEvent.setValue(text);
    }

    public MutableLiveData<String> getSearchEvent() {
        return searchEvent;
    }

    public MutableLiveData<List> getLocations() {
        return locations;
    }

    public MutableLiveData<LocationItem> getSelectedLocation() {
        return selectedLocation;
    }
}
