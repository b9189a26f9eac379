/*
 * Unit test of ULEventDispatcher ordering without Android: higher-priority listeners run first,
 * equal priorities run in the order added, a listener calling stopImmediatePropagation ends the
 * dispatch, and an event with no listeners does nothing.
 */
package cn.norrovia.events;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ULEventDispatcherTest {

    /**
     * Appends the name and then the event data, so "high" with data 1 records "high1".
     */
    private ULEvent.EventCallBack record(final StringBuilder calls, final String name, final boolean stop) {
        return new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                calls.append(name).append(event.data);
                if (stop) {
                    event.stopImmediatePropagation();
                }
            }
        };
    }

    @Test
    public void listenersRunByPriorityThenOrderAndStopEndsTheRest() {
        ULEventDispatcher dispatcher = new ULEventDispatcher();
        StringBuilder calls = new StringBuilder();
        dispatcher.addEventListener("e", -1, record(calls, "low", false));
        dispatcher.addEventListener("e", 5, record(calls, "high", false));
        dispatcher.addEventListener("e", 5, record(calls, "high2", false));
        dispatcher.dispatchEventWith("e", 1);
        // Priority 5 runs before -1, and the two priority-5 listeners run in the order they were
        // added.
        assertEquals("high1high21low1", calls.toString());

        calls.setLength(0);
        dispatcher.addEventListener("e", 10, record(calls, "stopper", true));
        dispatcher.dispatchEventWith("e", 2);
        dispatcher.dispatchEventWith("none", 3);
        // The priority-10 stopper runs first and stops the rest; dispatching "none" adds nothing.
        assertEquals("stopper2", calls.toString());
    }
}
