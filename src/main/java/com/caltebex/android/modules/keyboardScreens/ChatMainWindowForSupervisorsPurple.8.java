package com.caltebex.android.Modules.keyboardScreens;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.instabug.apm.aaq;
import com.instabug.apm.akg;
import com.instabug.apm.aki;
import com.instabug.apm.alh;
import com.instabug.apm.als;
import com.instabug.apm.alt;
import com.instabug.apm.alu;
import com.instabug.apm.aly;
import com.instabug.apm.ama;
import com.instabug.apm.amc;
import com.instabug.apm.amn;
import com.instabug.apm.amo;
import com.instabug.apm.pq;
import com.instabug.apm.qi;
import com.instabug.apm.sy;
import com.instabug.apm.tq;
import com.instabug.apm.uo;
import com.instabug.apm.uu;
import com.instabug.apm.uv;
import com.instabug.apm.vb;
import com.instabug.apm.vc;
import com.instabug.apm.vd;
import com.instabug.apm.vn;
import com.instabug.apm.vp;
import com.instabug.apm.vq;
import com.instabug.apm.vr;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONObject;

public class ChatMainWindowForSupervisorsPurple extends BaseActivity implements View.OnClickListener, aaq, pq, uu, uv,
        vb, vc, vd, vn, vp, vq, vr {
    public static uv sharedChatListener;
    public static String chatId = "";
    public qi chatAdapter;
    String guestName;
    String guestDetails;
    boolean pendingReopen;
    BottomSheetBehavior optionsSheetBehavior;
    sy chatSession;
    int loadMoreOffset;
    tq requestData;
    String chatMediaType;
    BottomSheetBehavior attachmentSheetBehavior;
    private List<alh> chatMessages;
    private Context context;
    private String chatRequestId;
    private String userId;
    private String userName;
    private int loadedCount;
    private int pagingCount;
    private int removeIndex;
    private int unreadCount;
    private RecyclerView messageList;
    private EditText editMessage;
    final int requestCodeCamera;
    final int requestCodeGallery;
    final int requestCodeDocument;
    final int requestCodeLocation;
    final int requestCodeContact;
    final int requestCodeVideo;
    final int requestCodeAudio;
    final int requestCodeCall;
    final int requestCodeCrop;
    final int requestCodeSettings;
    final int requestCodeShare;
    final int permissionCodeCamera;
    final int permissionCodeStorage;
    final int permissionCodeLocation;
    final int permissionCodeAudio;
    final int permissionCodeCall;
    final int permissionCodeContacts;
    boolean permissionGranted;
    // 1 and 2 show stored history, 2 marks a scheduled request, 3 a guest chat
    private int chatType;
    private int scrollState;

    /**
     * Builds the queued upload payload for an image, shows the message locally as "me" right away,
     * then hands both to queueImageUpload.
     */
    private void sendImageChat(String photoPth, Bitmap bitmap, int chatCount, int imgActSize) {
        String imageName = alu.a(als.a(context).a(), chatId, imgActSize);
        amo imageLiveData = new amo(context);
        String base64Image = imageLiveData.a(context, bitmap);
        String imageWidth = "" + bitmap.getWidth();
        String imageHeight = "" + bitmap.getHeight();
        String reducedPath = imageLiveData.b(getApplicationContext(), photoPth, imageName, bitmap);
        File imageFile = new File(reducedPath);
        String dumMessage = context.getString(R.string.image);
        String imgMsg = alt.a(dumMessage);
        final String messageId = "" + amn.a();
        try {
            JSONObject uploadImage = new JSONObject();
            uploadImage.putOpt("userid", userId);
            uploadImage.putOpt("username", userName);
            uploadImage.putOpt("usergroupid", "" + als.a(context).k());
            uploadImage.putOpt("targetuserid", requestData.B());
            uploadImage.putOpt("message", imgMsg);
            uploadImage.putOpt("messageid", messageId);
            uploadImage.putOpt("firstname", als.a(context).f());
            uploadImage.putOpt("lastname", als.a(context).g());
            uploadImage.putOpt("categoryid", requestData.E());
            uploadImage.putOpt("subject", requestData.q());
            uploadImage.putOpt("chatid", chatId);
            uploadImage.putOpt("requestid", requestData.m());
            uploadImage.putOpt("chatmediatype", "Image");
            uploadImage.putOpt("chatmedianame", imageName);
            uploadImage.putOpt("chatmedia", base64Image);
            uploadImage.putOpt("chatCount", chatCount);
            uploadImage.putOpt("filename", imageName);
            uploadImage.putOpt("event", "agentToButler");
            uploadImage.putOpt("companyid", requestData.F());
            uploadImage.putOpt("companylocationid", requestData.C());
            // The payload starts with an upload status of "failed" and a retry count of 0, so the
            // queue sees it as not yet delivered until the service processes it.
            uploadImage.putOpt("imageUploadedStatus", "failed");
            uploadImage.putOpt("chattype", "REQUEST");
            uploadImage.putOpt("customerchatid", requestData.r());
            uploadImage.putOpt("eventname", "agentToButlerSup");
            uploadImage.putOpt("requesttype", requestData.y());
            uploadImage.putOpt("customerchatid", requestData.r());
            uploadImage.putOpt("createdusergroupid", requestData.z());
            uploadImage.putOpt("queueEventName", "imageChat");
            uploadImage.putOpt("imagePath", photoPth);
            // Only chatType 2 marks the image as belonging to a scheduled request.
            if (chatType == 2) {
                uploadImage.putOpt("isScheduled", true);
            }
            uploadImage.putOpt("serviceareaid", requestData.v());
            uploadImage.putOpt("reducedPath", reducedPath);
            uploadImage.putOpt("retryCount", 0);
            uploadImage.putOpt("chatmediasize", imageFile.length());
            uploadImage.putOpt("createduserid", requestData.s());
            // currentPosition is the last index before the new image is added, and seriel_number
            // is the next serial. With 5 items in the adapter, these are 4 and 5.
            int currentPosition = chatAdapter.a() - 1;
            String chatTime = amc.c(amc.b());
            int seriel_number = chatAdapter.a();
            final alh imageLiveData1 = new alh(messageId, 0, seriel_number, dumMessage, chatTime, "me", base64Image, false, 0, imageName);
            imageLiveData1.l(als.a(context).a());
            imageLiveData1.d(0);
            imageLiveData1.m("Image");
            imageLiveData1.g("");
            imageLiveData1.r();
            // The listener shows the message before any upload work starts, so it appears even if
            // queuing later throws.
            sharedChatListener.a(imageLiveData1);
            queueImageUpload(chatMediaType, chatId, base64Image, imageName, currentPosition, messageId, photoPth,
                    imageWidth, imageHeight, uploadImage, reducedPath, dumMessage, imageLiveData1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queueImageUpload(String mediaType, String chatId, String base64Image, String imageName, int position,
            String messageId, String imagePath, String imageWidth, String imageHeight, JSONObject uploadImage,
            String reducedPath, String dumMessage, alh imageMessage) {
        // aki.a runs on the shared thread pool so that image handling stays off the UI thread. The
        // result string is ignored.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                return doRequest((String[]) objects);
            }

            @Override
            protected void onPostExecute(Object res) {
                handlePostResult((String) res);
            }

            protected String doRequest(String... input) {
                aki.a(context, chatId, "", base64Image, imageName, 1, 0, 0, messageId, imagePath, null, "Butler",
                        "" + userId, 0, imageMessage);
                return " ";
            }

            protected void handlePostResult(String json) {
                super.onPostExecute(json);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        try {
            String eventName = uploadImage.getString("event");
            // The payload is stored in the akg.q table with status 0, keyed by chat and message
            // id. The service is told to pop from the queue only after this insert succeeds.
            ContentValues object = new ContentValues();
            object.put("event_name", eventName);
            object.put("content", uploadImage.toString());
            object.put("chat_id", chatId);
            object.put("msg_id", messageId);
            object.put("time_stamp", amc.a());
            object.put("status", 0);
            ContentResolver updateContentValues = context.getContentResolver();
            updateContentValues.insert(akg.q, object);

            JSONObject imagePopJson = new JSONObject();
            imagePopJson.put("chatId", chatId);
            imagePopJson.put("fileName", imageName);
            imagePopJson.put("messageid", messageId);
            imagePopJson.put("imagePath", imagePath);
            imagePopJson.put("jsonToEmit", uploadImage.toString());
            imagePopJson.put("chatmediatype", mediaType);

            Intent intent1 = new Intent(context, GMMChatService.class);
            intent1.putExtra("eventname", "popfromqueue");
            // The service receives only the event name "popfromqueue". It reads the work from the
            // stored row, not from this intent.
            context.startService(intent1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMoreHistory(final Context context, String chatId) {
        // Paging reads only from the local store once at least 20 messages are on screen. With 19
        // or fewer, the request details are fetched through uo instead.
        if(chatMessages.size() > 19) {
            alh finalmessage = null;
            // chatMessages is kept oldest first, so the first entry whose id passes the aly.a
            // check is the anchor that older rows are read before.
            for(alh message1 : chatMessages) {
                if(!aly.a(message1.t())){
                    finalmessage = message1;
                    break;
                }
            }

            if(finalmessage == null) {
                // If no entry qualifies there is no anchor, so nothing is loaded and the loading
                // row stays as it is.
                return;
            }
            final String messageId = finalmessage.t();
            Cursor chatMsgCur = context.getContentResolver().query(akg.m, null, "chat_id=? AND chat_msg_id=?", new String[]{chatId, messageId}, null);
            List<alh> getChatMessages = new ArrayList<>();
            int count = 0;
            if (chatMsgCur != null) {
                chatMsgCur.moveToFirst();
                if (chatMsgCur.getCount() > 0) {
                    long time_stamp = chatMsgCur.getLong(chatMsgCur.getColumnIndex("time_stamp"));
                    chatMsgCur.close();
                    // The anchor's time_stamp goes into the selection as a number, so only rows
                    // strictly older than it match. DESC LIMIT 20 takes the 20 rows nearest to the
                    // anchor. For example, with the anchor at 1000 and older rows at 990, 980 and
                    // so on, it takes 990 down to 800.
                    Cursor chatCursor = context.getContentResolver().query(akg.m, null, "chat_id=? AND time_stamp<" +
                            time_stamp + " AND chat_msg NOT NULL", new String[]{chatId}, "time_stamp DESC LIMIT 20");
                    if (chatCursor != null) {
                        chatCursor.moveToFirst();
                        count = chatCursor.getCount();
                        // loadedCount adds up the rows read across pages. The UI step compares it
                        // with pagingCount to decide whether more pages remain.
                        loadedCount = loadedCount + count;
                        if (count > 0) {
                            // The entry at removeIndex is dropped only when older rows were found,
                            // before the new page goes in front of the list.
                            chatMessages.remove(removeIndex);
                            do {
                                int aSerialNo = chatCursor.getInt(chatCursor.getColumnIndex("seriel_no"));
                                String aChatMsg = chatCursor.getString(chatCursor.getColumnIndex("chat_msg"));
                                String aTime = chatCursor.getString(chatCursor.getColumnIndex("time"));
                                String aChatImg = chatCursor.getString(chatCursor.getColumnIndex("chat_img"));
                                String aChatImgFileName = chatCursor.getString(chatCursor.getColumnIndex("chat_img_file_name"));
                                String aChatImgPath = chatCursor.getString(chatCursor.getColumnIndex("chat_img_path"));
                                String aChatMsgId = chatCursor.getString(chatCursor.getColumnIndex("chat_msg_id"));
                                int currentFlag = 1;
                                int aFromOrMe = chatCursor.getInt(chatCursor.getColumnIndex("from_or_me"));
                                int aSendStatus = chatCursor.getInt(chatCursor.getColumnIndex("send_status"));
                                String aChatSender = chatCursor.getString(chatCursor.getColumnIndex("chat_sender"));
                                String aChatDummyOne = chatCursor.getString(chatCursor.getColumnIndex("dum_one"));
                                String user = "";
                                // Rows from this user are passed through alt.b before display. The
                                // same conversion is applied on the first load, so both paths show
                                // own messages the same way.
                                if (aFromOrMe == 1) {
                                    aChatMsg = alt.b(aChatMsg);
                                    currentFlag = 1;
                                    user = "me";
                                } else {
                                    currentFlag = 2;
                                    user = "from";
                                }
                                String aUnReadStatus = chatCursor.getString(chatCursor.getColumnIndex("chat_msg_read_unread"));
                                String aChatDummyTwo = chatCursor.getString(chatCursor.getColumnIndex("dum_two"));
                                String aChatDummyThree = chatCursor.getString(chatCursor.getColumnIndex("dum_three"));
                                String aChatDummyFour = chatCursor.getString(chatCursor.getColumnIndex("dum_four"));
                                String aChatDummyFive = chatCursor.getString(chatCursor.getColumnIndex("dum_five"));
                                String aChatLat = chatCursor.getString(chatCursor.getColumnIndex("latitude"));
                                String aChatLng = chatCursor.getString(chatCursor.getColumnIndex("longitude"));
                                String aChatLocName = chatCursor.getString(chatCursor.getColumnIndex("location_address"));
                                aTime = com.instabug.apm.amc.c(aTime);
                                alh chatMessage = new alh(aChatMsgId, currentFlag, aSerialNo, aChatMsg, aTime, user, aChatImg, aChatImgFileName, aUnReadStatus, aSendStatus, aChatImgPath);
                                chatMessage.l(aChatDummyOne);
                                chatMessage.m(aChatDummyTwo);
                                chatMessage.h(aChatDummyFour);
                                chatMessage.g(aChatDummyThree);
                                chatMessage.i(aChatDummyFive);
                                chatMessage.j(aChatLat);
                                chatMessage.k(aChatLng);
                                chatMessage.f(aChatLocName);
                                if (!aly.a(aChatSender)) {
                                    chatMessage.o(aChatSender);
                                }

                                getChatMessages.add(chatMessage);
                            } while (chatCursor.moveToNext());
                            hideProgress();
                        }

                    }
                    chatCursor.close();
                }
            }

            // The cursor returned the rows newest first. Reversing them restores oldest-first
            // order to match chatMessages.
            Collections.reverse(getChatMessages);
            final List<alh> chatMessagesToAdd = groupMessagesByDate(getChatMessages);
            // Inserting at index 0 puts the older page above the messages already shown.
            chatMessages.addAll(0, chatMessagesToAdd);
            int finalCount = count;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.c();
                    messageList.clearFocus();
                    removeLoadingItem();
                    // The loading row is added again only while pagingCount shows more than one
                    // page that has not been loaded yet.
                    if (pagingCount > 20 && pagingCount > loadedCount) {
                        addLoadingItem();
                    } else {
                        removeLoadingItem();
                    }
                    if (finalCount == 0) {
                        removeLoadingItem();
                    }
                    // A page shorter than 20 rows sets scrollState to -2 before the loading row is
                    // added. Line 331 then sets it to -1 after the scroll.
                    if (chatMessagesToAdd.size() >= 20) {
                        addLoadingItem();
                    } else {
                        scrollState = -2;
                        addLoadingItem();
                    }

                    ((RecyclerView.LayoutManager) messageList.getLayoutManager()).e(finalCount);
                    scrollState = -1;

                    // No older rows were found locally, so the older history is requested from
                    // GMMChatService, anchored on the same message id with a limit of 20. This
                    // only happens when ama reports the network is available; otherwise the user
                    // gets the no-network alert.
                    if (finalCount == 0) {
                        if (ama.a(ChatMainWindowForSupervisorsPurple.this.context).a()) {
                            showProgress(getString(R.string.pls_wait));
                            new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    return doRequest((String[]) objects);
                                }

                                @Override
                                protected void onPostExecute(Object res) {
                                    handlePostResult((String) res);
                                }

                                protected String doRequest(String... input) {
                                    try {
                                        JSONObject jsonObj = new JSONObject();
                                        jsonObj.putOpt("chatid", chatId);
                                        jsonObj.putOpt("messageid", messageId);
                                        jsonObj.putOpt("limit", "20");
                                        jsonObj.putOpt("initialCheck", "false");
                                        Intent intent1 = new Intent(ChatMainWindowForSupervisorsPurple.this, GMMChatService.class);
                                        intent1.putExtra("eventname", "getChatHistoryloadmore");
                                        intent1.putExtra("getChatHistory", jsonObj.toString());
                                        startService(intent1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return " ";
                                }

                                protected void handlePostResult(String json) {
                                    super.onPostExecute(json);
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        } else {
                            showNoNetworkAlert(ChatMainWindowForSupervisorsPurple.this.context);
                        }
                    }

                }
            });
        }else{
            // With too few messages to page locally, the request details are loaded through uo,
            // but only when the network is available.
            if (ama.a(this.context).a()) {
                uo reqDetails = new uo();
                try {
                    reqDetails.b(ChatMainWindowForSupervisorsPurple.chatId, ChatMainWindowForSupervisorsPurple.this, chatRequestId, true, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                showNoNetworkAlert(this.context);
            }
        }
    }

    private void addLoadingItem() {
        if(chatMessages == null)
            return;
        // The head check keeps at most one loading placeholder at index 0, however many times this
        // is called.
        if(chatMessages.size() <= 0 || !chatMessages.get(0).g()){
            alh loadingMessage = new alh();
            loadingMessage.b(true);
            chatMessages.add(0, loadingMessage);
            chatAdapter.c();
        }
    }

    private void removeLoadingItem() {
        if(chatMessages == null)
            return;
        // Only a placeholder at index 0 is removed, so real messages are never dropped here.
        if(chatMessages.size() > 0 && chatMessages.get(0).g())
            chatMessages.remove(0);
        if(chatAdapter != null)
            chatAdapter.c();
    }

    /**
     * Switching to ADJUST_NOTHING before hiding the keyboard stops the window from resizing while
     * the keyboard closes.
     */
    public void hideKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        editMessage.setError(null);
        InputMethodManager inputManager = (InputMethodManager) this.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editMessage.getWindowToken(), 0);
    }

    /**
     * The window is held at ADJUST_NOTHING for 400 ms and then returned to ADJUST_RESIZE, so the
     * layout does not jump during the keyboard transition.
     */
    private void restoreSoftInputModeDelayed() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        messageList.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }, 400);

    }

    /**
     * Marks every message in the chat as read. loadMessages calls this only after the unread count
     * has been taken in readChatMessages.
     */
    private void markChatRead(Context context, String chatId) {
        ContentValues values = new ContentValues();
        values.put("chat_msg_read_unread", "read");
        context.getContentResolver().update(akg.m, values, "chat_id=?", new String[]{chatId});
    }

    private List<alh> readChatMessages(Context context, String chatId) {
        Cursor chatmsgCursor1 = context.getContentResolver().query(akg.m, new String[]{"count(*) AS count"},
                "chat_id=? AND chat_msg NOT NULL", new String[]{chatId}, "time_stamp");
        chatmsgCursor1.moveToFirst();
        chatmsgCursor1.close();

        Cursor chatmsgCursor = context.getContentResolver().query(akg.m, new String[]{"count(*) AS count"},
                "chat_id=? AND chat_msg_read_unread='UnRead' AND chat_msg NOT NULL", new String[]{chatId}, "time_stamp");
        chatmsgCursor.moveToFirst();

        List<alh> getChatMessages = new ArrayList<>();

        int getRowCount = 0;

        // The number of unread messages decides how many rows are loaded below.
        unreadCount = chatmsgCursor.getInt(0);
        chatmsgCursor.close();
        Cursor chatCursor = null;
        // Below 20 unread messages, the newest 20 rows are loaded. At 20 or more, the limit
        // becomes the unread count so that every unread message is shown. For example, 35 unread
        // gives LIMIT 35.
        if (unreadCount < 20) {
            chatCursor = context.getContentResolver().query(akg.m, null, "chat_id=? AND chat_msg NOT NULL", new String[]{chatId}, "time_stamp DESC LIMIT 20");
            chatCursor.moveToFirst();
            getRowCount = chatCursor.getCount();
        }

        if (unreadCount >= 20) {
            chatCursor = context.getContentResolver().query(akg.m, null, "chat_id=? AND chat_msg NOT NULL", new String[]{chatId}, "time_stamp DESC LIMIT " + unreadCount);
            chatCursor.moveToFirst();
            getRowCount = chatCursor.getCount();
        }

        if (getRowCount > 0) {
            do {
                int aSerialNo = chatCursor.getInt(chatCursor.getColumnIndex("seriel_no"));
                String aChatMsg = chatCursor.getString(chatCursor.getColumnIndex("chat_msg"));
                String aTime = chatCursor.getString(chatCursor.getColumnIndex("time"));
                String aChatImg = chatCursor.getString(chatCursor.getColumnIndex("chat_img"));
                String aChatImgFileName = chatCursor.getString(chatCursor.getColumnIndex("chat_img_file_name"));
                String aChatImgPath = chatCursor.getString(chatCursor.getColumnIndex("chat_img_path"));
                String aChatMsgId = chatCursor.getString(chatCursor.getColumnIndex("chat_msg_id"));

                int aFromOrMe = chatCursor.getInt(chatCursor.getColumnIndex("from_or_me"));
                int aSendStatus = chatCursor.getInt(chatCursor.getColumnIndex("send_status"));

                String aChatSender = chatCursor.getString(chatCursor.getColumnIndex("chat_sender"));

                int currentFlag = 1;

                String aChatDummyOne = chatCursor.getString(chatCursor.getColumnIndex("dum_one"));
                String user = "";
                if (aFromOrMe == 1) {
                    aChatMsg = alt.b(aChatMsg);
                    currentFlag = 1;
                    user = "me";
                } else {
                    currentFlag = 2;
                    user = "from";
                }
                String aUnReadStatus = chatCursor.getString(chatCursor.getColumnIndex("chat_msg_read_unread"));

                String aChatDummyTwo = chatCursor.getString(chatCursor.getColumnIndex("dum_two"));
                String aChatDummyThree = chatCursor.getString(chatCursor.getColumnIndex("dum_three"));
                String aChatDummyFour = chatCursor.getString(chatCursor.getColumnIndex("dum_four"));
                String aChatDummyFive = chatCursor.getString(chatCursor.getColumnIndex("dum_five"));
                String aChatLat = chatCursor.getString(chatCursor.getColumnIndex("latitude"));
                String aChatLng = chatCursor.getString(chatCursor.getColumnIndex("longitude"));
                String aChatLocName = chatCursor.getString(chatCursor.getColumnIndex("location_address"));
                int metaDataFlag = chatCursor.getInt(chatCursor.getColumnIndex("meatadata_flag"));

                aTime = com.instabug.apm.amc.c(aTime);
                alh chatMessage = new alh(aChatMsgId, currentFlag, aSerialNo, aChatMsg, aTime, user, aChatImg, aChatImgFileName, aUnReadStatus, aSendStatus, aChatImgPath);
                chatMessage.m(aChatDummyTwo);
                chatMessage.h(aChatDummyFour);
                chatMessage.g(aChatDummyThree);
                chatMessage.i(aChatDummyFive);
                chatMessage.j(aChatLat);
                chatMessage.k(aChatLng);
                chatMessage.f(aChatLocName);
                chatMessage.o(aChatSender);
                chatMessage.l(aChatDummyOne);
                // Metadata event type and content are read only when the metadata flag is 1. Other
                // rows keep the defaults of alh.
                if(metaDataFlag ==1){
                    chatMessage.a(metaDataFlag);
                    chatMessage.c(chatCursor.getString(chatCursor.getColumnIndex("metadata_event_type")));
                    chatMessage.d(chatCursor.getString(chatCursor.getColumnIndex("metadata_content")));
                }
                getChatMessages.add(chatMessage);
            } while (chatCursor.moveToNext());
        }
        chatCursor.close();

        // Rows were read newest first, so they are reversed to return the list oldest first.
        Collections.reverse(getChatMessages);
        return getChatMessages;
    }

    /**
     * Rebuilds chatMessages for the current chatType and returns the size of the list after date
     * grouping.
     */
    private int loadMessages(String chatId) {
        chatMessages.clear();
        List<alh> messages = new LinkedList<>();

        // Types 1 and 2 show the stored history from the local store.
        if (chatType == 1 || chatType == 2) {
            messages = readChatMessages(getApplicationContext(), chatId);
        } else if (chatType == 3) {
            // For type 3, the chat starts with a single incoming "Agent" message holding the guest
            // name and details.
            alh chatMessage = new alh("1", 2, 1, guestName, requestData.g(), "from", null, null, "read", 1, null);
            chatMessage.o("Agent");
            chatMessage.e(guestDetails);
            chatMessage.l(requestData.s());
            messages.add(chatMessage);
        } else {
            // Every other type shows one summary message built from the request. Sections are
            // joined with "<<&&&&>>", fields with "<<%%>>", and each label is split from its value
            // by "<<@@>>", so the renderer must use the same separators.
            String reqPostMsgString = "";
            // The headline and the trailing reason line both depend on whether requestData.h()
            // passes the aly.a check.
            if (aly.a(requestData.h())) {
                reqPostMsgString = "Request<<&&&&>>" + requestData.m() + "<<&&&&>>" + getString(R.string.scheduled_request);
            } else {
                reqPostMsgString = "Request<<&&&&>>" + requestData.m() + "<<&&&&>>" + getString(R.string.job_request_parked);
            }
            reqPostMsgString = reqPostMsgString + "<<&&&&>>" + getString(R.string.request_id) + "<<@@>>" + requestData.m();
            reqPostMsgString = reqPostMsgString + "<<%%>>" + getString(R.string.service_area) + "<<@@>>" + requestData.u();
            reqPostMsgString = reqPostMsgString + "<<%%>>" + getString(R.string.time_in_minute) + "<<@@>>" + requestData.i();
            reqPostMsgString = reqPostMsgString + "<<%%>>" + getString(R.string.scheduled_ime) + "<<@@>>" + requestData.l();

            // The service standard is appended only when the akg.Q row for requestData.A() exists
            // and its desc passes the check.
            Cursor itemCursor = getApplicationContext().getContentResolver().query(akg.Q, null, "id=?", new String[]{String.valueOf(requestData.A())}, null);

            if (itemCursor != null) {
                if (itemCursor.getCount() > 0) {
                    itemCursor.moveToFirst();
                    String aServStd = itemCursor.getString(itemCursor.getColumnIndex("desc"));
                    if (!aly.a(aServStd)) {
                        reqPostMsgString = reqPostMsgString + "<<%%>>" + getString(R.string.service_std) + "<<@@>>" + aServStd;
                    }
                }
                itemCursor.close();
            }

            reqPostMsgString = reqPostMsgString + "<<&&&&>>" + getString(R.string.details) + "<<@@>>" + requestData.w();

            if (!aly.a(requestData.h())) {
                reqPostMsgString = reqPostMsgString + "\n" + getString(R.string.reason) + "<<@@>>" + requestData.k();
            }

            String dummyPerson = "";
            int curFlag = 1;
            // The summary appears as the user's own message when the request creator id matches
            // userId, ignoring case. Otherwise it appears as incoming.
            if (requestData.s().equalsIgnoreCase(userId)) {
                dummyPerson = "me";
                curFlag = 1;
            } else {
                dummyPerson = "from";
                curFlag = 2;
            }
            alh chatMessage = new alh("1", curFlag, 1, reqPostMsgString, requestData.g(), dummyPerson, null, null, "read", 1, null);
            chatMessage.o("Agent");
            chatMessage.l(requestData.s());
            messages.add(chatMessage);
        }

        final List<alh> chatMessagesToAdd = groupMessagesByDate(messages);
        // Messages are marked read only after they have been loaded, so this load still sees the
        // unread counts.
        markChatRead(getApplicationContext(), chatId);
        chatMessages.addAll(chatMessagesToAdd);
        // chatMessages has already been filled here. Only the redraw is posted to the UI thread.
        runOnUiThread(() -> refreshMessages());
        return chatMessagesToAdd.size();
    }

}
