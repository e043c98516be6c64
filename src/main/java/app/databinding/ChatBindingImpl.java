/*
 * Connects the chat layout's view tree to ChatBinding: mapBindings fills a 29-slot array, the
 * private constructor casts each slot to its view type and passes it to the parent, then the tags
 * read during mapping are cleared and a first rebind is requested. No variables or observable
 * fields are bound, so executeBindings only clears mDirtyFlags and onFieldChange never reports a
 * change. invalidateAll, executeBindings and hasPendingBindings share mDirtyFlags under the
 * instance lock.
 */
package app.databinding;

import android.view.View;

public class ChatBindingImpl extends ChatBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids map to slots 3 through 28; slot 0 is the root, and slots 1 and 2 have no entry here,
        // so mapBindings places containerLayout and chatTitle through their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.caltebex.android.R.id.lv_chat, 3);
        sViewsWithIds.put(com.caltebex.android.R.id.footer_box, 4);
        sViewsWithIds.put(com.caltebex.android.R.id.transfer_block, 5);
        sViewsWithIds.put(com.caltebex.android.R.id.iv_transfer_info, 6);
        sViewsWithIds.put(com.caltebex.android.R.id.tv_transfer_label, 7);
        sViewsWithIds.put(com.caltebex.android.R.id.tv_transfer_timer, 8);
        sViewsWithIds.put(com.caltebex.android.R.id.transfer_accept, 9);
        sViewsWithIds.put(com.caltebex.android.R.id.transfer_cancel, 10);
        sViewsWithIds.put(com.caltebex.android.R.id.operation_block, 11);
        sViewsWithIds.put(com.caltebex.android.R.id.iv_chat_info, 12);
        sViewsWithIds.put(com.caltebex.android.R.id.tv_chat_label, 13);
        sViewsWithIds.put(com.caltebex.android.R.id.iv_guest_accept, 14);
        sViewsWithIds.put(com.caltebex.android.R.id.chat_input_block, 15);
        sViewsWithIds.put(com.caltebex.android.R.id.attach_add, 16);
        sViewsWithIds.put(com.caltebex.android.R.id.rl_input, 17);
        sViewsWithIds.put(com.caltebex.android.R.id.et_input, 18);
        sViewsWithIds.put(com.caltebex.android.R.id.rl_audio_player, 19);
        sViewsWithIds.put(com.caltebex.android.R.id.audio_play, 20);
        sViewsWithIds.put(com.caltebex.android.R.id.seekbar_audio, 21);
        sViewsWithIds.put(com.caltebex.android.R.id.audio_play_duration, 22);
        sViewsWithIds.put(com.caltebex.android.R.id.audio_cancel, 23);
        sViewsWithIds.put(com.caltebex.android.R.id.btn_mic, 24);
        sViewsWithIds.put(com.caltebex.android.R.id.btn_send, 25);
        sViewsWithIds.put(com.caltebex.android.R.id.rl_audio_record_footer, 26);
        sViewsWithIds.put(com.caltebex.android.R.id.audio_record_timer, 27);
        sViewsWithIds.put(com.caltebex.android.R.id.audio_stop, 28);
    }
    /**
     * All bits set means pending from the start; invalidateAll in the constructor narrows it to
     * 0x1L.
     */
    private long mDirtyFlags = -1L;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ChatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array size 29 is the highest slot, 28, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private ChatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // containerLayout heads the parent's parameter list, so slot 1 comes first; slot 16 from
        // attach_add is second and becomes attachAdd.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[27]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.EditText) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.SeekBar) bindings[21]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // These two views were found through their tags, so the tags are cleared like the root's
        // once mapping is done.
        this.containerLayout.setTag(null);
        this.chatTitle.setTag(null);
        // The root ConstraintLayout is kept only privately; ChatBinding exposes no field for it.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on root so DataBindingUtil.getBinding(root) can return it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // With nothing bound, marking the flags clean is the whole pass.
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only nonzero matters to hasPendingBindings; requestRebind then schedules the pass
            // that sets it back to 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
}
