package app.api;

import qe.c_2;

public class ChatDataItem2 {

     /**
      * Each field is mapped by the annotation's key name; the names match the Java fields one to
      * one.
      */
     @c_2("requestId")
     private String requestId;

     @c_2("messageId")
     private String messageId;

     @c_2("internalChatId")
     private String internalChatId;

     @c_2("message")
     private String message;

    /**
     * chatMetaData is left out of toString, so logs of this item never show it.
     */
    @c_2("chatMetaData")
    private String chatMetaData;

    public String getChatMetaData() {
        return chatMetaData;
    }

    public String getInternalChatId() {
        return internalChatId;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public String toString(){
        return
                "ChatDataItem{" +
                        "requestId = '" + requestId + '\'' +
                        ",messageId = '" + messageId + '\'' +
                        ",internalChatId = '" + internalChatId + '\'' +
                        ",message = '" + message + '\'' +
                        "}";
    }
}
