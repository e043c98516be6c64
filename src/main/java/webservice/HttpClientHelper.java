package webservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import app.util.AppLog;

public class HttpClientHelper {

    /** Constant specifying the GET request method.   */
    private static final int GET = 0;

    /** Constant specifying the POST request method. */
    private static final int POST = 1;

    /** The request method used by execute: GET or POST. */
    private int requestMethod = POST;  // Set default to POST

    /**
     * Holds BasicNameValuePair entries sent as the POST form body. It is never cleared, so every
     * execute resends all pairs added so far.
     */
    private final ArrayList params;

    public HttpClientHelper() {
        params = new ArrayList();
        requestMethod = POST;
    }
    /**
     * Return properly formatted {@link HttpParams}.
     *
     * @return an HttpParams Object
     */
    private HttpParams createParams() {

        // Both timeouts are 2 * 60 * 1000 = 120000 ms. Each execute builds a new client from these
        // params.
        HttpParams httpParameters = new BasicHttpParams();
        // Set connection timeout and socket timeout
        int timeoutConnection = 2 * 60 * 1000; // 120 seconds
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 2 * 60 * 1000; // 120 seconds
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        return httpParameters;
    }
    /**
     * Add name/value pair to the parameter list for HttpPost calls.
     *
     * @param name the parameter name
     * @param value the parameter value
     */
    public void addParam(String name, String value){
        params.add(new BasicNameValuePair(name, value));
        AppLog.logInfo( "addNameValuePair" , name + ": " + value );

    }/**
     * Execute the URL string using the GET or POST method depending on the setting in requestMethod
     *
     * @param url the location to make the request
     * @return {@link HttpResponse}
     */
    public HttpResponse execute(String url){
        HttpResponse response = null;
        // A new client is created on every call, so no connection state carries over between
        // requests.
        HttpClient client = new DefaultHttpClient(createParams());

        try {
            // Any requestMethod other than GET or POST sends nothing and returns null.
            switch (requestMethod) {
                case GET:
                    HttpGet get = new HttpGet(url);
                    response = client.execute(get);
                    break;
                case POST:
                    try {
                        System.out.println("Calling POST \n");
                        AppLog.logInfo("GMMWebServicesComponents", "Calling POST \n");
                    } catch (Exception e) {
                        AppLog.logDebug( "WebServiceTask" , e.getLocalizedMessage() );
                        return response;
                    }
                    HttpPost post = new HttpPost(url);
                    // The pairs are URL-encoded as UTF-8 form data. An empty list gives an empty
                    // body.
                    post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    response = client.execute(post);
                    break;
                default:
                    break;
            }//switch
        } catch (Exception e) {
            // a failed request leaves the response null
            AppLog.logDebug( "WebServiceTask" , String.valueOf(e) );
        }//catch
        // Null when any exception is thrown, including timeouts, so callers must check before use.
        return response;
    }
    /**
     * Reads in the content from an {@link InputStream} and returns it as a single string,
     * or null if reading fails or memory runs out while reading.
     *
     * @param in the InputStream
     */
    public String readStream(InputStream in) {

        StringBuilder sb = new StringBuilder();
        // Lines are joined without separators, so "a\nb" comes back as "ab".
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String nextLine = "";
        try{
            while ((nextLine = br.readLine()) != null) {
                sb.append(nextLine);
            }
        }
        catch (IOException e){
            // On an IOException the partial text is dropped and the caller gets null.
            AppLog.logDebug( "WebServiceTask" , e.getLocalizedMessage() );
            sb = null;
        }
        catch (OutOfMemoryError ex){
            // Dropping the builder frees the partial text, and the caller gets null.
            sb = null;
        }
        if(sb == null){
            return null;
        }
        else{
            return sb.toString();
        }

    }
}
