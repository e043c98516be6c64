package app.chat.model2;

/**
 * Delivery and read counters for one message; missing keys leave them at zero.
 */
public class ChatReadStatus {


    @json.JsonField("delivered")
    private int delivered;

    @json.JsonField("read")
    private int read;

    @json.JsonField("groupUsersCount")
    private int groupUsersCount;

    @json.JsonField("deliveredAll")
    private int deliveredAll;

    @json.JsonField("readAll")
    private int readAll;

    public int getDelivered() {
        return delivered;
    }

    public int getDeliveredAll() {
        return deliveredAll;
    }

    public int getRead() {
        return read;
    }

    public int getReadAll() {
        return readAll;
    }

}
