/*
 * Holds final typed references to the views of the chat screen, grouped as the message list, the
 * text input with its send and attach controls, the audio recording and playback controls, and the
 * transfer and operation blocks. ChatBindingImpl finds each view and passes it to the constructor,
 * which assigns every field exactly once. Callers read the fields directly; the class itself adds
 * no behavior beyond what ViewDataBinding provides.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ChatBinding extends ViewDataBinding {
    public final LinearLayout containerLayout;
    public final ImageView attachAdd;
    public final ImageView audioCancel;
    public final ImageView audioPlay;
    public final TextView audioPlayDuration;
    public final TextView audioRecordTimer;
    public final ImageView audioStop;
    public final RelativeLayout btnMic;
    public final ImageView btnSend;
    public final RelativeLayout chatInputBlock;
    public final RelativeLayout chatTitle;
    public final EditText etInput;
    public final ConstraintLayout footerBox;
    public final ImageView ivChatInfo;
    public final ImageView ivGuestAccept;
    public final ImageView ivTransferInfo;
    public final RecyclerView lvChat;
    public final RelativeLayout operationBlock;
    public final RelativeLayout rlAudioPlayer;
    public final RelativeLayout rlAudioRecordFooter;
    public final RelativeLayout rlInput;
    public final SeekBar seekbarAudio;
    public final ImageView transferAccept;
    public final RelativeLayout transferBlock;
    public final ImageView transferCancel;
    public final TextView tvChatLabel;
    public final TextView tvTransferLabel;
    public final TextView tvTransferTimer;

    /**
     * Parameter order is the contract with ChatBindingImpl, which passes views purely by position;
     * swapping two parameters of the same type, such as audioCancel and audioPlay, would still
     * compile but point both fields at the wrong views.
     */
    protected ChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout containerLayout, ImageView attachAdd, ImageView audioCancel,
        ImageView audioPlay, TextView audioPlayDuration, TextView audioRecordTimer,
        ImageView audioStop, RelativeLayout btnMic, ImageView btnSend, RelativeLayout chatInputBlock,
        RelativeLayout chatTitle, EditText etInput, ConstraintLayout footerBox, ImageView ivChatInfo,
        ImageView ivGuestAccept, ImageView ivTransferInfo, RecyclerView lvChat,
        RelativeLayout operationBlock, RelativeLayout rlAudioPlayer,
        RelativeLayout rlAudioRecordFooter, RelativeLayout rlInput, SeekBar seekbarAudio,
        ImageView transferAccept, RelativeLayout transferBlock, ImageView transferCancel,
        TextView tvChatLabel, TextView tvTransferLabel, TextView tvTransferTimer) {
        // The base class uses _localFieldCount to size its tracking of observed objects;
        // ChatBindingImpl passes 0, so nothing is observed.
        super(_bindingComponent, _root, _localFieldCount);
        // containerLayout and chatTitle are the two views ChatBindingImpl locates without an id
        // entry, so their tags are cleared after construction.
        this.containerLayout = containerLayout;
        this.attachAdd = attachAdd;
        this.audioCancel = audioCancel;
        this.audioPlay = audioPlay;
        this.audioPlayDuration = audioPlayDuration;
        this.audioRecordTimer = audioRecordTimer;
        this.audioStop = audioStop;
        this.btnMic = btnMic;
        this.btnSend = btnSend;
        this.chatInputBlock = chatInputBlock;
        this.chatTitle = chatTitle;
        // etInput is the only EditText here, so it is the one field that holds text the user types
        // before btnSend is used.
        this.etInput = etInput;
        this.footerBox = footerBox;
        this.ivChatInfo = ivChatInfo;
        this.ivGuestAccept = ivGuestAccept;
        this.ivTransferInfo = ivTransferInfo;
        // lvChat is a RecyclerView, which shows nothing until an adapter is attached to it.
        this.lvChat = lvChat;
        this.operationBlock = operationBlock;
        this.rlAudioPlayer = rlAudioPlayer;
        this.rlAudioRecordFooter = rlAudioRecordFooter;
        this.rlInput = rlInput;
        // seekbarAudio, audioPlay and audioPlayDuration all sit inside rlAudioPlayer, whose slot
        // comes before theirs in ChatBindingImpl's map.
        this.seekbarAudio = seekbarAudio;
        this.transferAccept = transferAccept;
        this.transferBlock = transferBlock;
        this.transferCancel = transferCancel;
        this.tvChatLabel = tvChatLabel;
        this.tvTransferLabel = tvTransferLabel;
        this.tvTransferTimer = tvTransferTimer;
    }
}
