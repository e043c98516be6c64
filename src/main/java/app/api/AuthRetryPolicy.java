/*
 * Volley retry policy that rethrows at once on a 401, so that response reaches the request's error
 * listener without further attempts; every other error, 403 included, is counted and backed off by
 * DefaultRetryPolicy.
 */
package app.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class AuthRetryPolicy extends DefaultRetryPolicy {
        public AuthRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
            super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
        }

        @Override
        public void retry(VolleyError error) throws VolleyError {
            NetworkResponse resp = error.networkResponse;
            if (resp != null && resp.statusCode == 401) {
                // Don't retry on 401
                throw error;
            }
            super.retry(error);
        }
    }
