package app.util;

public abstract class StringUtils {

    /**
     * Checks to see if string is blank or only contains carriage
     * return symbols that are intended for spacing between paragraphs
     */
    public static boolean isBlank(String checkMe) {
        // Throws on null input, so the null check below never fires.
        String test = checkMe.trim();

        return test.equals(null)
                || test.equals("")
                || test.length() <= 0
                || test.equalsIgnoreCase("\n");
    }
    
    /** Returns true if the string is null, "null" (optionally quoted), empty, or a single newline. */
    public static boolean isEmptyOrNull(String s) {
        // The literal text null, with or without quotes, counts as empty.
        return s == null
                || s.equals(null)
                || s.equalsIgnoreCase("null")
                || s.equals("")
                || s.equalsIgnoreCase("\"null\"")
                || s.length() <= 0
                || s.equalsIgnoreCase("\n");
    }
}
