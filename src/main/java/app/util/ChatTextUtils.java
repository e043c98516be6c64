package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import app.chat3.DialogLayouts;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import mentions.Mention;
import mentions.MentionHelper;
import device.DictionaryWord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChatTextUtils {
    public static ArrayList<DictionaryWord> readWordFrequencies(InputStream inputStream) throws IOException {
        ArrayList<DictionaryWord> wordsList = new ArrayList<>();

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        // skip the header line, then read until end of file
        String mLine = reader.readLine();
        while ((mLine = reader.readLine()) != null) {
            String[] splittedLine = mLine.split(",");
            if (splittedLine != null && splittedLine.length >= 4) {
                String wordStr = splittedLine[0];
                String freqStr = splittedLine[3];
                String[] wordSplit = wordStr.split("=");
                String[] freqSplit = freqStr.split("=");
                if (wordSplit != null && wordSplit.length >= 2 && wordSplit[0].trim().equalsIgnoreCase("word")
                        && freqSplit != null && freqSplit.length >= 2
                        && freqSplit[0].trim().equalsIgnoreCase("originalFreq")) {
                    DictionaryWord dictionaryWord = new DictionaryWord();
                    dictionaryWord.word = wordSplit[1].trim();
                    dictionaryWord.frequency = freqSplit[1].trim();
                    wordsList.add(dictionaryWord);
                }
            }
        }
        reader.close();
        return wordsList;
    }

    public static boolean containsDigit(String s) {
        boolean containsDigit = false;
        char[] arr = s.toCharArray();
        for (char c : arr) {
            if (Character.isDigit(c)) {
                containsDigit = true;
                break;
            }
        }
        return containsDigit;
    }

    public  static  int dpToPx(float dp, Resources res) {
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics()));
    }
    public static String formatDate(int year, int month, int day) {
        String dateString = "";
        if (year < 10)
            dateString += ("" + year);
        else
            dateString += ("" + year);
        if (month < 10)
            dateString += ("-0" + month);
        else
            dateString += ("-" + month);
        if (day < 10)
            dateString += ("-0" + day);
        else
            dateString += ("-" + day);
        return dateString;
    }

    public static String formatTime(int hour, int minute, int second) {
        String timeString = "";
        if (hour < 10)
            timeString += ("0" + hour);
        else
            timeString += ("" + hour);
        if (minute < 10)
            timeString += (":0" + minute);
        else
            timeString += (":" + minute);
        if (second < 10)
            timeString += (":0" + second);
        else
            timeString += (":" + second);
        return timeString;
    }

    public static String lastCharacter(String s) {
        if (s == null || s.isEmpty()) return "";
        s = s.trim();
        String[] r = s.split("");
        return r[r.length - 1];
    }

    public static String getServerUrl(Context context, int serverType) {
        String returnString = "";
        switch (serverType) {
            case 1:
                returnString = AppPreferences2.getInstance(context).getBaseUrl() + "/webservice/";
                break;
            case 2:
                returnString = AppPreferences2.getInstance(context).getS3url() + "/" + AppPreferences2.getInstance(context).getS3BucketName() + "/chatImages/chatId_";
                break;
            case 3:
                returnString = AppPreferences2.getInstance(context).getS3url() + "/" + AppPreferences2.getInstance(context).getS3BucketName() + "/profileImages/";
                break;
            case 4:
                returnString = AppPreferences2.getInstance(context).getChatServerUrl();
                break;
            case 5:
                returnString = AppPreferences2.getInstance(context).getS3url() + "/" + AppPreferences2.getInstance(context).getS3BucketName() + "/profileImages/userId_";
                break;
            case 6:
                returnString = AppPreferences2.getInstance(context).getS3url() + "/" + AppPreferences2.getInstance(context).getS3BucketName() + "/broadcastImages/broadcastId_";
                break;
            case 7:
                returnString = AppPreferences2.getInstance(context).getS3url() + "/" + AppPreferences2.getInstance(context).getS3BucketName() + "/checkListImages/request_";
                break;
            case 8:
                returnString = AppPreferences2.getInstance(context).getBaseUrl().replace("https://", "").replace("http://", "");
                break;
            default:
                returnString = AppPreferences2.getInstance(context).getBaseUrl();
                break;
        }
        return returnString;
    }

    public static boolean isHotelBrand(String hotel) {
        return hotel.equalsIgnoreCase("ACCOR") ||
                hotel.equalsIgnoreCase("SOFITEL") ||
                hotel.equalsIgnoreCase("MOVENPICK") ||
                hotel.equalsIgnoreCase("") ||
                hotel.equalsIgnoreCase("") ||
                hotel.equalsIgnoreCase("") ||
                hotel.equalsIgnoreCase("Pullman") ||
                hotel.equalsIgnoreCase("fairmont");
    }

    public static boolean isEmptyString(String text) {
        return text.matches("");
    }

    public static boolean containsLetter(String text) {
        char[] chars = text.toCharArray();

        for (char c : chars) {
            if (Character.isLetter(c)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsLowerCase(String text) {
        char[] chars = text.toCharArray();

        for (char c : chars) {
            if (Character.isLowerCase(c)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNotEmptyString(String text) {
        return !isEmptyString(text);
    }

    public static boolean containsUpperCase(String text) {
        char[] chars = text.toCharArray();

        for (char c : chars) {
            if (Character.isUpperCase(c)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsSpecialCharacter(String text) {
        char[] chars = text.toCharArray();

        for (char c : chars) {
            if (!Character.isLetterOrDigit(c) && !Character.isWhitespace(c)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isStrongPassword(String password) {
        int passscore = 0;
        if (containsUpperCase(password)) passscore++;
        if (containsLowerCase(password)) passscore++;
        if (containsDigit(password)) passscore++;
        if (isNotEmptyString(password)) passscore++;
        return passscore > 2;
    }

    public static GradientDrawable createRoundedBorder(int radius, String strokeColor) {
        // Initialize a new GradientDrawable instance
        GradientDrawable gd = new GradientDrawable();

        // Specify the shape of drawable
        gd.setShape(GradientDrawable.RECTANGLE);

        // Set the fill color
        gd.setColor(Color.WHITE);

        // Create a 2 pixels width border in the given color for this drawable
        gd.setStroke(2, Color.parseColor(strokeColor));

        // Specify the radius for the drawable corners
        gd.setCornerRadius(radius);

        // Return the drawable
        return gd;
    }

    public static String buildPlaceholders(int positions) {
        if(positions == 0){
            return "()";
        }else {
            String pattern = new String(new char[positions]).replace("\0", "?,");
            return "(" + pattern.substring(0, pattern.length() - 1) + ")";
        }
    }

    public static String generateChatId() {
        String timeStamp = "" + System.currentTimeMillis();
        SecureRandom random = new SecureRandom();
        double result = random.nextDouble();
        double randomChatId = (result * 8999999) + 1000000;
        AppLog.logInfo("randomChatId: ", (randomChatId + "").substring(0, 7) + timeStamp);
        return (randomChatId + "").substring(0, 7) + timeStamp;
    }

    public static String generateUniqueId() {
        String timeStamp = "" + System.currentTimeMillis();
        SecureRandom random = new SecureRandom();
        double result = random.nextDouble();
        double randomChatId = (result * 8999999) + 1000000;
        return (randomChatId + "").substring(0, 7) + timeStamp;
    }

    /** Shows the wait, which the user can't cancel; the caller dismisses the returned dialog. */
    public static Dialog showLoadingDialog(Context context) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            View dialogView = LayoutInflater.from(context).inflate(DialogLayouts.loadingDialog, null);
            builder.setView(dialogView);
            Dialog commentDialog = builder.create();

            commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commentDialog.show();
            return commentDialog;
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return null;
    }

    public static JSONObject addMentionsFromProvider(JSONObject object, String string, MentionHelper mentionHelper, HashMap<String, String> mentions, String contentKey, boolean content_encoding) throws JSONException {
        JSONArray mention;
        if (object.has("mentionDetails") && object.getJSONObject("mentionDetails").has("mention")) {
            mention = object.getJSONObject("mentionDetails").getJSONArray("mention");
        } else {
            mention = new JSONArray();
        }

        for (Mention mention1 : mentionHelper.getMentions()) {
            JSONObject mentionObj = new JSONObject();
            mentionObj.put("name", mention1.getText().substring(1));
            mentionObj.put("userid", mentions.get(mention1.getText()));

            mention.put(mentionObj);
            string = string.replace(mention1.getText(), "" + mentions.get(mention1.getText()) + "");
        }

        JSONObject detailsObject;
        if (object.has("mentionDetails")) {
            detailsObject = object.getJSONObject("mentionDetails");
        } else {
            detailsObject = new JSONObject();
        }

        if (content_encoding)
            object.put(contentKey, Base64Utils.encodeBase64(string));
        else
            detailsObject.put(contentKey, string);
        detailsObject.put("mention", mention);
        object.put("mentionDetails", detailsObject);

        return object;
    }

    public static JSONObject addMentionsFromMap(JSONObject object, String string, HashMap<String, String> mentions, String contentKey, boolean content_encoding) throws JSONException {
        JSONArray mention;
        if (object.has("mentionDetails") && object.getJSONObject("mentionDetails").has("mention")) {
            mention = object.getJSONObject("mentionDetails").getJSONArray("mention");
        } else {
            mention = new JSONArray();
        }
        for (String s : mentions.keySet()) {
            JSONObject mentionObj = new JSONObject();
            mentionObj.put("name", s.substring(1));
            mentionObj.put("userid", mentions.get(s));
            mention.put(mentionObj);
            string = string.replace(s, "" + mentions.get(s) + "");
        }

        JSONObject detailsObject;
        if (object.has("mentionDetails")) {
            detailsObject = object.getJSONObject("mentionDetails");
        } else {
            detailsObject = new JSONObject();
        }
        if (content_encoding)
            object.put(contentKey, Base64Utils.encodeBase64(string));
        else
            detailsObject.put(contentKey, string);
        detailsObject.put("mention", mention);
        object.put("mentionDetails", detailsObject);

        return object;
    }
}
