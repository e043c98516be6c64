package com.caltebex.android.Modules.keyboardScreens;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.modules.internal_user.activities.ForwardContactListingActivity;
import com.elrevio.messageboxcore.backgroundprocesses.events.BackgroundProcessEvent;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.instabug.apm.aaq;
import com.instabug.apm.agy;
import com.instabug.apm.alh;
import com.instabug.apm.pq;
import com.instabug.apm.qi;
import com.instabug.apm.se;
import com.instabug.apm.uk;
import com.instabug.apm.uu;
import com.instabug.apm.uv;
import com.instabug.apm.vb;
import com.instabug.apm.vc;
import com.instabug.apm.vd;
import com.instabug.apm.vn;
import com.instabug.apm.vp;
import com.instabug.apm.vq;
import com.instabug.apm.vr;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ChatMainWindowForSupervisorsPurple extends BaseActivity implements View.OnClickListener, aaq, pq, uu, uv, vb, vc, vd, vn, vp, vq, vr {

    public static String chatId = "";
    final int eventCodeR;
    final int eventCodeV;
    final int eventCodeT;
    final int actionCodeA;
    final int actionCodeK;
    final int actionCodeG;
    final int actionCodeI;
    final int actionCodeF;
    final int actionCodeH;
    final int actionCodeC;
    final int actionCodeD;
    public qi chatAdapter;
    RecyclerView chatRecyclerView;
    BottomSheetBehavior bottomSheetBehavior;
    EditText messageInput;
    ProgressBar assetProgressBar;
    int pendingHistoryCount, loadMoreOffset;
    private String assignedUserId, chatRequestId;
    ProgressBar complaintProgressBar;
    private Context context;


    boolean forwardMode = false;
    agy chatHeaderView;
    RelativeLayout rootLayout;
    private List<alh> chatMessages;
    se chatMenuPopup;


    /**
     * Success callback keyed by request code. Code 3 re-enables the note input and returns early,
     * without dismissing the general progress. Code 7 is handled the same way on success and on
     * both failure paths.
     */
    @Override
    public void a(int requestCode, JSONObject response, int reqCode, String reqType) {

        if (requestCode == 3) {
            messageInput.setEnabled(true);
            findViewById(R.id.progressBar_notes).setVisibility(View.GONE);
            return;
        }


        if (requestCode == 7) {

            addClosedUserToASAX(response);
        } else if (requestCode == 8) {
            // Codes 8 and 9 count outstanding paged loads. The counter is floored at zero so that
            // an extra reply cannot drive it negative, and its spinner is hidden only when it
            // reaches zero.
            if (loadMoreOffset > 0) {
                loadMoreOffset = loadMoreOffset - 1;
            }
            if (loadMoreOffset == 0) {
                assetProgressBar.setVisibility(View.GONE);
            }
            dismissProgress();
        } else if (requestCode == 9) {
            if (pendingHistoryCount > 0) {
                pendingHistoryCount = pendingHistoryCount - 1;
            }
            if (pendingHistoryCount == 0) {
                complaintProgressBar.setVisibility(View.GONE);
            }
            dismissProgress();
        } else {
            dismissProgress();
            if (requestCode == 1) {
                uk.a(context).b(getResources().getString(R.string.request_closed_failed));
            } else {
                dismissProgress();
            }
        }

    }

    /**
     * Server error callback, which mirrors the success branches and adds an error message for each
     * code. Codes 6 and 18 share the same reassign failure text.
     */
    @Override
    public void b(int requestCode, JSONObject errorResponse, int reqCode, String reqType) {

        if (requestCode == 3) {
            messageInput.setEnabled(true);
            findViewById(R.id.progressBar_notes).setVisibility(View.GONE);
            return;
        }


        if (requestCode == 7) {
            addClosedUserToASAX(errorResponse);
        } else if (requestCode == 8) {
            if (loadMoreOffset > 0) {
                loadMoreOffset = loadMoreOffset - 1;
            }
            if (loadMoreOffset == 0) {
                assetProgressBar.setVisibility(View.GONE);
            }
            dismissProgress();
            uk.a(context).c(getResources().getString(R.string.server_error));
        } else if (requestCode == 9) {
            if (pendingHistoryCount > 0) {
                pendingHistoryCount = pendingHistoryCount - 1;
            }
            if (pendingHistoryCount == 0) {
                complaintProgressBar.setVisibility(View.GONE);
            }
            dismissProgress();
            uk.a(context).c(getResources().getString(R.string.server_error));
        } else {
            dismissProgress();
            if (requestCode == 1) {
                uk.a(context).c(getResources().getString(R.string.server_error));
            } else if (requestCode == 4) {
                uk.a(context).b(getResources().getString(R.string.failure_deleted));
            } else if (requestCode == 6) {
                uk.a(context).b(getString(R.string.could_not_reassign));
            } else if (requestCode == 18) {
                uk.a(context).b(getString(R.string.could_not_reassign));
            }


        }

    }


    /**
     * Client or network failure callback. Every code except 3 and 7 ends with the network failure
     * message.
     */
    @Override
    public void b(int requestCode, JSONObject clientError) {


        if (requestCode == 3) {
            messageInput.setEnabled(true);
            findViewById(R.id.progressBar_notes).setVisibility(View.GONE);
            return;
        }


        if (requestCode == 7) {
            addClosedUserToASAX(clientError);
        } else if (requestCode == 8) {
            if (loadMoreOffset > 0) {
                loadMoreOffset = loadMoreOffset - 1;
            }
            if (loadMoreOffset == 0) {
                assetProgressBar.setVisibility(View.GONE);
            }
            dismissProgress();
            uk.a(context).b(getResources().getString(R.string.network_failure_msg));
        } else if (requestCode == 9) {
            if (pendingHistoryCount > 0) {
                pendingHistoryCount = pendingHistoryCount - 1;
            }
            if (pendingHistoryCount == 0) {
                complaintProgressBar.setVisibility(View.GONE);
            }
            dismissProgress();
            uk.a(context).c(getResources().getString(R.string.network_failure_msg));
        } else {
            dismissProgress();
            uk.a(context).b(getResources().getString(R.string.network_failure_msg));
        }
    }


    /**
     * Delivered on the main thread, but the work is posted again so that it runs after the current
     * dispatch finishes. Event names are compared ignoring case. Any other name is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BackgroundProcessEvent event) {


        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (event.getEventName().equalsIgnoreCase("gotChatHistoryCallBackLoadMore")) {
                    ChatMainWindowForSupervisorsPurple.this.onLoadMoreChatHistory(event.getPayload(), event.getExtra());
                } else if (event.getEventName().equalsIgnoreCase("gotChatHistoryCallBack")) {
                    ChatMainWindowForSupervisorsPurple.this.refreshChatHistory();
                }
            }
        });
    }

    private void showChatMenu(View anchorView, final alh selectedItem, boolean showActions) {

        hideKeyboard();
        chatMenuPopup = new se(context);
        chatMenuPopup.a.setVisibility(View.VISIBLE);

        chatMenuPopup.c.setLayoutManager(new LinearLayoutManager(this));

        // The popup shows a copy of the pressed message through its own one-item adapter, so the
        // main chat adapter is left untouched.
        List<alh> tempList = new ArrayList<>();
        tempList.add(selectedItem);

        qi tempAdapter = new qi(this, tempList, assignedUserId, chatRequestId, chatId, null);
        chatMenuPopup.c.setAdapter(tempAdapter);

        Rect r = new Rect();
        Window window = getWindow();

        window.getDecorView().getWindowVisibleDisplayFrame(r);
        int statusBarHeight = r.top;
        // The title bar height is the gap between the top of the content view and the visible
        // frame's top, which is the status bar height. It is added to window-relative anchor
        // positions when placing the popup.
        int contentViewTop =
                window.findViewById(Window.ID_ANDROID_CONTENT).getTop();

        int titleBarHeight = contentViewTop - statusBarHeight;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int navH = displayMetrics.heightPixels;

        int[] screenPos = new int[2];
        anchorView.getLocationInWindow(screenPos);

        // Positioning is posted because measured sizes are not ready until after layout. Calling
        // it directly could read zero heights.
        chatMenuPopup.c.post(() -> positionChatMenu(screenPos, titleBarHeight, navH, selectedItem));

        findViewById(R.id.chat_menu_forward).setOnClickListener(v -> onForwardMenuClick(selectedItem, v));

        // Copy is offered only when showActions is true. Forward is always wired to the
        // chat_menu_forward view, whatever showActions is.
        if (showActions) {
            chatMenuPopup.b.setVisibility(View.VISIBLE);
            chatMenuPopup.e.setVisibility(View.VISIBLE);
            chatMenuPopup.b.setOnClickListener(v -> onCopyMenuClick(selectedItem, v));
        } else {
            chatMenuPopup.e.setVisibility(View.GONE);
            chatMenuPopup.b.setVisibility(View.GONE);
        }

        ((Vibrator) context.getSystemService(context.VIBRATOR_SERVICE)).vibrate(20);
        int cx;
        int cy;
        // The circular reveal needs Lollipop or later; older devices simply show the option row.
        // The reveal grows from radius 0 at the row's centre to the half-diagonal, which for a 200
        // x 100 row is hypot(100, 50) ≈ 112.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


            // get the center for the clipping circle
            cx = chatMenuPopup.d.getWidth() / 2;
            cy = chatMenuPopup.d.getHeight() / 2;

            // get the final radius for the clipping circle
            float finalRadius = (float) Math.hypot(cx, cy);

            // create the animator for this view (the start radius is zero)
            Animator anim = ViewAnimationUtils.createCircularReveal(chatMenuPopup.d, cx, cy, 0f, finalRadius);
            // make the view visible and start the animation
            chatMenuPopup.d.setVisibility(View.VISIBLE);
            anim.start();
        } else
            chatMenuPopup.d.setVisibility(View.VISIBLE);

    }

    /**
     * Moves the popup list to the pressed item and keeps it on screen. It runs posted from
     * showChatMenu so that the list has been measured first. The menu's bottom edge is list height
     * plus option row height plus anchor Y plus title bar height. If that edge would fall within
     * 40 px of the display height, the list slides up so that the option row ends 40 px above the
     * bottom.
     */
    private void positionChatMenu(int[] anchorPos, int titleBarHeight, int deviceHeight,
                                  alh selectedItem) {
        int popupMaxHeight = chatMenuPopup.c.getMeasuredHeight();
        int optionsPosition = popupMaxHeight + chatMenuPopup.d.getHeight() + anchorPos[1] + titleBarHeight;

        if (optionsPosition > deviceHeight - 40) {
            int tempPos = popupMaxHeight + chatMenuPopup.d.getHeight();
            // Worked example with deviceHeight 2000, list 300 and option row 120: newPosition =
            // 2000 - 420 - 40 = 1540. The option row is then placed at 1540 + 300 = 1840.
            int newPosition = deviceHeight - tempPos - 40;
            slideViewTo(chatMenuPopup.c, anchorPos[1] + titleBarHeight, newPosition);
            chatMenuPopup.d.setY(newPosition + popupMaxHeight);
        } else {
            chatMenuPopup.c.setVisibility(View.VISIBLE);

            chatMenuPopup.c.setY(anchorPos[1] + titleBarHeight);
            chatMenuPopup.d.setY(chatMenuPopup.c.getY() + popupMaxHeight);

        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatMenuPopup.d.getLayoutParams();
        // Messages whose sender field equals "me" (ignoring case) get the option row on the end
        // side, and all others on the start side. This mirrors which side of the chat the bubble
        // sits on. The opposite rule is removed first so that the two alignments never both apply.
        if (selectedItem.x().equalsIgnoreCase("me")) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        chatMenuPopup.d.setLayoutParams(layoutParams);
    }

    private void onForwardMenuClick(alh selectedItem, View v) {
        performMenuAction("forward", selectedItem);
    }

    private void onCopyMenuClick(alh selectedItem, View v) {
        performMenuAction("copy", selectedItem);
    }

    private void slideViewTo(View targetView, int fromPos, int toPos) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, fromPos, toPos);
        animate.setDuration(300);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // After the slide, a one-millisecond zero-offset animation replaces the finished
            // translation before setY is applied. Only setY then decides where the list sits.
            @Override
            public void onAnimationEnd(Animation animation) {
                chatMenuPopup.c.setVisibility(View.VISIBLE);
                TranslateAnimation animate = new TranslateAnimation(0, 0, 0, 0);
                animate.setDuration(1);
                targetView.startAnimation(animate);

                targetView.setY(toPos);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        targetView.startAnimation(animate);
    }

    private void hideChatMenu() {

        // The list's Y is reset to 0 so that the next menu starts its placement from the top.
        chatMenuPopup.a.setVisibility(View.INVISIBLE);
        chatMenuPopup.c.setVisibility(View.INVISIBLE);
        chatMenuPopup.c.setY(0);
    }

    /**
     * All menu actions do nothing while chatAdapter is null, and after any action the popup is
     * hidden. The close and proceed actions pass a null item and never read it.
     */
    private void performMenuAction(String action, alh selectedItem) {
        if (chatAdapter != null) {
            switch (action) {


                case "copy":
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", selectedItem.v());
                    clipboard.setPrimaryClip(clip);
                    hideChatMenu();
                    break;
                case "forward":

                    // Entering forward mode marks the pressed message as selected, adds it to the
                    // adapter's selection and swaps the input footer for the forward footer.
                    selectedItem.a(true);
                    chatAdapter.a(selectedItem);
                    chatAdapter.c(true);
                    chatAdapter.c();
                    findViewById(R.id.chat_input_footer).setVisibility(View.GONE);
                    findViewById(R.id.rl_forward_footer).setVisibility(View.VISIBLE);
                    updateForwardCount();
                    findViewById(R.id.iv_chat_forward_close).setOnClickListener(v -> onForwardCloseClick(v));
                    findViewById(R.id.iv_chat_forward).setOnClickListener(v -> onForwardProceedClick(v));

                    break;
                case "forward_close":

                    chatAdapter.c(false);
                    // Leaving forward mode clears the flag on every loaded message as well as the
                    // adapter selection. Otherwise checkmarks would reappear the next time the
                    // list is bound.
                    for (alh item : chatMessages) {
                        item.a(false);
                    }
                    chatAdapter.h();
                    chatAdapter.c();
                    findViewById(R.id.chat_input_footer).setVisibility(View.GONE);
                    findViewById(R.id.rl_forward_footer).setVisibility(View.GONE);
                    findViewById(R.id.chat_input_footer).setVisibility(View.VISIBLE);

                    break;
                case "forward_proceed":
                    // Nothing is launched when the selection is empty. Request code 202 identifies
                    // the contact picker's result.
                    if (chatAdapter.g().size() > 0) {
                        Intent intent = new Intent(this, ForwardContactListingActivity.class);
                        intent.putExtra("CHAT_LIST", chatAdapter.g());
                        startActivityForResult(intent, 202);
                    }
                    break;
            }
            hideChatMenu();
        }

    }

    private void onForwardCloseClick(View v) {
        performMenuAction("forward_close", null);
    }

    private void onForwardProceedClick(View v) {
        performMenuAction("forward_proceed", null);
    }


    private void updateForwardCount() {
        TextView tvCount = findViewById(R.id.tv_forward_message_count);
        tvCount.setText(chatAdapter.g().size() + " " + getResources().getString(R.string.selected_only));
    }

    private void toggleForwardSelection(int position, alh selectedItem) {
        // At most five messages can be selected for forwarding. A sixth selection is refused with
        // a snackbar, but deselecting is still allowed when the list already holds five.
        if (chatAdapter.g().size() == 5 && !selectedItem.b()) {
            showSnackbar((CoordinatorLayout) findViewById(R.id.coordinatorLayout), getString(R.string.max_5_chats));
            return;
        }
        selectedItem.a(!selectedItem.b());
        if (chatAdapter != null)
            chatAdapter.c(position);

        // The adapter's selected list mirrors each item's checked flag. An item is removed if
        // present and added otherwise, so repeated taps toggle it without creating duplicates.
        if (chatAdapter.g().contains(selectedItem)) {
            chatAdapter.g().remove(selectedItem);
        } else {
            chatAdapter.g().add(selectedItem);
        }

        updateForwardCount();
    }


    @Override
    public void a(int position) {
        chatRecyclerView.d(position);
    }

    // Touch handler that never consumes the event
    private static boolean ignoreTouch(View view, MotionEvent event) {
        return false;
    }

    private static void noOpClickAction(View view) {
    }

    private static void noOpViewCallback(View view) {
    }


    @Override
    public void a(List<alh> addedItems) {


    }

    @Override
    public void a_(String previousStatus, String newStatus) {

    }

    @Override
    public void b(String previousTitle, String newTitle) {

    }

    @Override
    public void b(List<alh> removedItems) {


    }


    @Override
    public void b_(String typingText) {

    }

    @Override
    public void e_() {

    }

}
