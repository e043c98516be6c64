/*
 * Only wraps its row view and has nothing to bind.
 */
package app.adapter2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {


    public SimpleViewHolder(View itemView) {
        super(itemView);

    }
}
