package domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import testsupport.Backend;

/**
 * The company domain lookup over the real Apache HTTP client: the answer of the domain's host,
 * the form field it is sent, and a host that cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class DomainFetcherTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void knownDomainAnswersWithUrlsOfTheBackend() {
        String answer = new DomainFetcher(RuntimeEnvironment.getApplication()).fetchDomainUrl("acme.vendor.example");

        JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
        assertEquals("success", json.get("status").getAsString());
        assertEquals(backend.server().apiUrl(), json.getAsJsonObject("companyDetails").get("activeUrl").getAsString());
        BackendServer.Call call = backend.server().lastCall("POST", BackendServer.DOMAIN_LOOKUP_PATH);
        assertEquals("acme.vendor.example", call.form.get("domainurl"));
        assertEquals("acme.vendor.example", call.host);
    }

    @Test
    public void unknownDomainAnswersWithAnError() {
        String answer = new DomainFetcher(RuntimeEnvironment.getApplication()).fetchDomainUrl("unknown.vendor.example");

        assertEquals("error", JsonParser.parseString(answer).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void unreachableHostGivesNull() {
        assertNull(new DomainFetcher(RuntimeEnvironment.getApplication()).fetchDomainUrl("nowhere.vendor.example"));
    }
}
