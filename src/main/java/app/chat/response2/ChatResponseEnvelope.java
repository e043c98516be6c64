/*
 * Outer wrapper of a chat reply: Gson nests a ChatMessageResponse under result, and only result
 * and status can be read.
 */
package app.chat.response2;

import com.google.gson.annotations.SerializedName;

public class ChatResponseEnvelope {
  @SerializedName("result")
  private ChatMessageResponse result;
  @SerializedName("version")
  private String version;
  @SerializedName("status")
  private String status;

  public ChatMessageResponse getResult() {
    return result;
  }
  public String getStatus() {
    return status;
  }
}
