/*
 * Gson fills a chat reply from its JSON keys through each field's SerializedName. Only
 * chatMessage, chatMessageId and chatMetaData have getters; the other four fields are not exposed.
 */
package app.chat.response2;

import com.google.gson.annotations.SerializedName;

public class ChatMessageResponse {
  @SerializedName("data")
  private String data;
  @SerializedName("messageId")
  private String messageId;
  @SerializedName("message")
  private String message;
  /**
   * This is a primitive int, so a reply without a statusCode key leaves it at 0 rather than null.
   */
  @SerializedName("statusCode")
  private int statusCode;
  @SerializedName("chatMessageId")
  private String chatMessageId;
  @SerializedName("chatMetaData")
  private String chatMetaData;
  @SerializedName("chatMessage")
  private String chatMessage;

  public String getChatMessage() {
    return chatMessage;
  }

  public String getChatMessageId() {
    return chatMessageId;
  }

  public String getChatMetaData() {
    return chatMetaData;
  }
}
