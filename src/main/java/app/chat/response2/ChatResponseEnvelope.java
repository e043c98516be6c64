package app.chat.response2;

import qe.c_2;

/**
 * Same result/version/status shape as ResultEnvelope, but carrying a chat message payload instead.
 */
public class ChatResponseEnvelope {
  @c_2("result")
  private ChatMessageResponse result;
  @c_2("version")
  private String version;
  @c_2("status")
  private String status;

  public ChatMessageResponse getResult() {
    return result;
  }
  public String getStatus() {
    return status;
  }
}
