/*
 * Turns a message body whose elements are split by "&>>" into multi-line text with localized
 * labels; NotificationHelper uses it for notification text. There are two layouts. If element 5
 * holds "&<<", a property layout is built from its subfields, with extra date and description
 * lines for LOST or FOUND. Otherwise a timing layout is built from elements 2 to 6. Any exception
 * returns the body unchanged.
 */
package app.util;

import android.content.Context;

import app.chat3.StringRes;

public abstract class MessageFormatter {

    /**
     * Format the given message, body elements are seperated using the characters & >>
     * @param context - Valid instance of the context
     * @param body - Body of the message to be formatted
     * @return Formatted message
     */
    public static String formatMessage(Context context, String body) {
        try {
            String dateValEnd = "";
            String findingTitle = "";
            String type = "";
            String finding = "";
            String description = "";
            String location = "";

            // Elements are separated by "&>>"; element 5 may hold "&<<"-separated properties
            String[] messageElements = body.split("&>>");


            //typeVal - Lost\Found etc
            String typeVal = "";

            int len = messageElements.length;

            // The received date is taken from element 9 only when there are at least ten elements.
            // Otherwise the localized default text is used.
            if (len > 9) {
                dateValEnd = messageElements[9];
            } else {
                // Default date if not present
                dateValEnd = context.getString(StringRes.defaultReceivedDate);
            }

            // split always returns at least one element, so element 0 exists. Upper-cased and
            // trimmed, it becomes the first line of either layout.
            typeVal = messageElements[0].toUpperCase().trim();

            // Strip the minute unit from the elapsed time
            messageElements[3] = messageElements[3].replaceAll("minute\\(s\\)","");
            // "minute(s)" has to be stripped before "minute". In the other order, "12 minute(s)"
            // would leave "12 (s)" instead of "12 ".
            messageElements[3] = messageElements[3].replaceAll("minute","");

            // Both branches read elements up to index 6, so a body with fewer than seven elements
            // throws an index exception. The catch then returns the raw body.
            if (messageElements[5].contains("&<<")) {
                String[] propertiesVal = messageElements[5].split("&<<");

                // Subfield 0 is the keyword, 1 the name, 2 the description and 3 the location, and
                // any that are missing stay empty. Example: "LOST&<<Wallet&<<Black" gives finding
                // "Wallet", description "Black" and location "".
                if (propertiesVal.length > 1) {
                    finding = propertiesVal[1];
                }

                if (propertiesVal.length > 2) {
                    description = propertiesVal[2];
                }
                if (propertiesVal.length > 3) {
                    location = propertiesVal[3];
                }

                type = messageElements[6];

                findingTitle = typeVal + "\n" + context.getString(StringRes.additionalDetailsLabel) + "-" + type;

                // For Lost & found properties additional titles
                if (propertiesVal[0].equalsIgnoreCase("LOST")) {
                    // Only LOST or FOUND, in any case, adds the date and description lines. Any
                    // other keyword leaves just the type, location and name lines.
                    findingTitle = findingTitle + "\n" + context.getString(StringRes.lostDateLabel) + "-" + dateValEnd + "\n" + context.getString(StringRes.lostDescriptionLabel) + "-" + description;
                } else if (propertiesVal[0].equalsIgnoreCase("FOUND")) {
                    findingTitle = findingTitle + "\n" + context.getString(StringRes.foundDateLabel) + "-" + dateValEnd + "\n" + context.getString(StringRes.foundDescriptionLabel) + "-" + description;
                }

                findingTitle = findingTitle + "\n" + context.getString(StringRes.locationLabel) + "-" + location;
                findingTitle = findingTitle + "\n" + context.getString(StringRes.nameLabel) + "-" + finding;

            } else {
                // Example: "a&>>b&>>c&>>5 minute&>>d&>>e&>>f" gives "A", then additional details
                // f, the default received date, date c, elapsed "5 " followed by the unit,
                // duration d and name e.
                findingTitle = typeVal + "\n" + context.getString(StringRes.additionalDetailsLabel) + "-" + messageElements[6] + "\n" + context.getString(StringRes.receivedDateLabel) + "-" + dateValEnd + "\n" + context.getString(StringRes.dateLabel) + "-" + messageElements[2] + "\n" + context.getString(StringRes.elapsedTimeLabel) + "-" + messageElements[3] + " " + context.getString(StringRes.minutesUnit) + "\n" + context.getString(StringRes.durationLabel) + "-" + messageElements[4] + "\n" + context.getString(StringRes.nameLabel) + "-" + messageElements[5];
            }
            return  findingTitle;
        } catch (Exception ex) {
            AppLog.logException(ex);
            return  body;
        }
    }
}
