package listeners;

import com.elrevio.messageboxcore.db.model.ChecklistImages;

/**
 * Taps on a checklist item's image thumbnails: the action ("preview" or "clear"), the thumbnail's
 * position and its image.
 */
public interface ChecklistImageListener {
    void onImageAction(String action, int position, ChecklistImages image);
}
