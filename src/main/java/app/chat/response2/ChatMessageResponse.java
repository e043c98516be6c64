package app.chat.response2;

import qe.c_2;

/**
 * Chat payload where every field is kept as a string, including chatMetaData; any structure inside
 * it has to be parsed separately.
 */
public class ChatMessageResponse {
  @c_2("data")
  private String data;
  @c_2("messageId")
  private String messageId;
  @c_2("message")
  private String message;
  @c_2("statusCode")
  private int statusCode;
  @c_2("chatMessageId")
  private String chatMessageId;
  @c_2("chatMetaData")
  private String chatMetaData;
  @c_2("chatMessage")
  private String chatMessage;

  /**
   * Only the chat* fields are exposed; data, messageId, message and statusCode are parsed but have
   * no getters.
   */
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
