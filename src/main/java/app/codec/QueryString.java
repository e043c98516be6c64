/*
 * Parses a URL query string into a map of decoded strings and builds one back, using UrlEncoder in
 * both directions.
 */
package app.codec;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.text.UrlEncoder;

public abstract class QueryString {
    public static Map parseQuery(String query) {
        Map params = new HashMap();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            // Splitting only at the first "=" turns "a=b=c" into key "a" with value "b=c".
            String[] keyVal = pair.split("=", 2);
            String s = UrlEncoder.decode(keyVal[0]);
            String s2 = "";
            if (keyVal.length > 1) {
                s2 = UrlEncoder.decode(keyVal[1]);
            }
            // HashMap put means a repeated key keeps its last value, so "x=1&x=2" maps x to "2".
            params.put(s, s2);
        }
        return params;
    }

    public static String buildQuery(Map params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry param : (Set<Map.Entry>) params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(UrlEncoder.encode((String) param.getKey()));
            sb.append("=");
            sb.append(UrlEncoder.encode((String) param.getValue()));
        }
        return sb.toString();
    }
}
