/*
 * Abstract RecyclerView holder that stores a position handed in by the caller and runs the
 * subclass hook each time that position is set.
 */
package adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    private int position;

    protected abstract void onPositionChanged();

    protected int getBoundPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        onPositionChanged();
    }
}
