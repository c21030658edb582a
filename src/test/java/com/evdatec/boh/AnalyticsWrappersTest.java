/*
 * Checks through Robolectric's captured log that OmniataWrapper, PeltabexWrapper and AdjustWrapper
 * pass their event parameters on and empty them after every track call. logs reads back, in order,
 * the messages each wrapper wrote under its own tag.
 */
package com.evdatec.boh;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsWrappersTest {
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    @Test
    public void wrappersHandOnParametersAndClearThemAfterEachTrackCall() throws Exception {
        // Parameters gather in the order set and go out as one JSON object; trackEvent then
        // empties them, which is why "quit" logs {}.
        OmniataWrapper.setEventIntParameter("level", 7);
        OmniataWrapper.setEventStringParameter("item", "sword");
        OmniataWrapper.trackEvent("upgrade");
        // Set after the first event, so price goes out only with the purchase.
        OmniataWrapper.setEventDoubleParameter("price", 1.5);
        OmniataWrapper.trackInAppPurchase("USD", 2.5f);
        OmniataWrapper.trackEvent("quit");
        assertEquals(Arrays.asList("track upgrade {\"level\":7,\"item\":\"sword\"}",
                "trackRevenue 2.5 USD {\"price\":1.5}", "track quit {}"), logs("Omniata"));

        PeltabexWrapper.setEventLongParameter("gold", 100L);
        PeltabexWrapper.trackInAppPurchase("EUR", "gem_pack", 0.99);
        // The PeltabexWrapper log line shows no parameters, so the private static
        // s_eventParameters is read by reflection to prove it is empty.
        Field parameters = PeltabexWrapper.class.getDeclaredField("s_eventParameters");
        parameters.setAccessible(true);
        assertEquals(0, ((JSONObject) parameters.get(null)).length());
        assertEquals("monetization 0.99 EUR gem_pack", logs("Peltabex").get(0));

        AdjustWrapper.onCreate(RuntimeEnvironment.getApplication());
        AdjustWrapper.trackInAppPurchase("purchase", "USD", 2.5f, "t1");
        // The 2.5 purchase is logged as 250.0, a hundred times the amount passed.
        assertEquals(Arrays.asList("onCreate bohapptoken0 sandbox", "trackEvent purchase 250.0 USD"), logs("Adjust"));
    }

    @Test
    public void aNullParameterGoesOutAsNull() {
        OmniataWrapper.setEventStringParameter("zone", "marsh");
        OmniataWrapper.setEventNullParameter("guild");
        OmniataWrapper.trackEvent("enter");
        assertEquals(Arrays.asList("track enter {\"zone\":\"marsh\",\"guild\":null}"), logs("Omniata"));
    }
}
