/*
 * Drives a StringRequest by hand: parseNetworkResponse turns a raw body into a Response, and
 * deliverResponse must pass its result to the listener given at construction, exactly once and
 * unchanged.
 */
package com.taobao.munion.base.volley;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringRequestTest {
    @Test
    public void parsedBodyReachesTheListener() {
        final List<Object> received = new ArrayList<>();
        StringRequest request = new StringRequest("http://127.0.0.1/ad", received::add);

        // Plain ASCII bytes decode alike as UTF-8 or ISO-8859-1, so the check holds whichever of
        // the two the parser uses.
        Response response = request.parseNetworkResponse(
                new NetworkResponse("ad body".getBytes(StandardCharsets.UTF_8)));
        request.deliverResponse(response.result);

        assertEquals(1, received.size());
        assertEquals("ad body", received.get(0));
    }
}
