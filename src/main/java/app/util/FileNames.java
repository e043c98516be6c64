package app.util;

import java.security.SecureRandom;

public abstract class FileNames {

    /**
     * Generate a file name with an index and the given extension
     */
    public static String newIndexedFileName(String ghmId, String eventName, int index, String gmbServices) {
        // 10 random characters plus timestamp digits, for example "aB3xK9pQ2z" plus
        // "20243151230455" then "_2.png".
        String name = randomString(10);
        String dateTimeString = DateTimeUtils.currentTimestampDigits();
        // The last parameter is used as the extension; the id and event name are ignored.
        return name + dateTimeString + "_" + index + "." + gmbServices;
    }

    /**
     * Generate a file name with extension jpg
     */
    public static String newJpegFileName() {
        String name = randomString(10);
        String dateTimeString = DateTimeUtils.currentTimestampDigits();
        return name + dateTimeString + ".jpg";
    }

    /**
     * Generate a file name with extension jpg and a trailing number
     */
    public static String newNumberedJpegName(int i) {
        String name = randomString(10);
        String dateTimeString = DateTimeUtils.currentTimestampDigits();
        // The number follows the timestamp with no separator, so digits run together.
        return name + dateTimeString + i + ".jpg";
    }

    /**
     * Generate a file name with custom extension
     */
    public static String newFileNameWithExtension(String extension) {
        String name = randomString(10);
        String dateTimeString = DateTimeUtils.currentTimestampDigits();
        return name + dateTimeString + "." + extension;
    }

    /**
     * Generate a jpg file name with a trailing number
     */
    public static String newItemJpegName(String ghmId, String eventName, int numberedEntry) {
        // ghmId and eventName are ignored here as well.
        String data = randomString(10);
        String dateTimeString = DateTimeUtils.currentTimestampDigits();
        return data + dateTimeString + numberedEntry + ".jpg";
    }

    /**
     * Generate user image name
     */
    public static String newUserImageName(String code) {
        String dateTimeString = DateTimeUtils.currentTimestampDigits();
        // No random part, so two calls in the same millisecond with the same code give the same
        // name.
        return "usr_img_gmm_" + code + "_" + dateTimeString + ".jpg";
    }

    /**
     * Generates a string containing random characters of specified length
     */
    final static String randomString(int length) {
        // 62 characters; nextInt picks one uniformly for each position.
        final String characters = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        SecureRandom rnd = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            sb.append(characters.charAt(rnd.nextInt(characters.length())));
        return sb.toString();
    }
}
