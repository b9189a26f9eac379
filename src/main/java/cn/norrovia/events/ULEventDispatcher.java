/*
 * Lazily created singleton that keeps, for each event name, a list of listeners sorted by
 * descending priority. Listeners with equal priority keep their registration order. A dispatch
 * creates one ULEvent, walks a copy of the list, and stops early when a listener calls
 * stopImmediatePropagation.
 */
package cn.norrovia.events;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 事件派发器: 监听者按优先级从高到低执行,同优先级按注册顺序执行
 */
public class ULEventDispatcher {
    private static ULEventDispatcher instance;

    /**
     * Public, so code outside can read or change the listener lists directly.
     */
    public final HashMap<String, ArrayList<Listener>> eventsMap = new HashMap<>();

    public static ULEventDispatcher getInstance() {
        if (instance == null) {
            instance = new ULEventDispatcher();
        }
        return instance;
    }

    public void addEventListener(String eventName, int priority, ULEvent.EventCallBack callBack) {
        ArrayList<Listener> listeners = eventsMap.get(eventName);
        if (listeners == null) {
            listeners = new ArrayList<>();
            eventsMap.put(eventName, listeners);
        }
        int index = 0;
        // The new listener goes after every listener with priority greater than or equal to its
        // own. Example: with [5,0,0], adding 0 lands at index 3 and adding 3 lands at index 1.
        while (index < listeners.size() && listeners.get(index).priority >= priority) {
            index++;
        }
        listeners.add(index, new Listener(priority, callBack));
    }

    public void dispatchEventWith(String eventName, Object data) {
        ArrayList<Listener> listeners = eventsMap.get(eventName);
        // An event with no registered listeners is dropped and its data goes nowhere.
        if (listeners == null) {
            return;
        }
        ULEvent event = new ULEvent(data);
        // A copy is iterated, so listeners added while a dispatch runs do not take part in it.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.callBack.callEvent(event);
            if (event.isStopped) {
                break;
            }
        }
    }

    public static class Listener {
        final int priority;
        final ULEvent.EventCallBack callBack;

        Listener(int priority, ULEvent.EventCallBack callBack) {
            this.priority = priority;
            this.callBack = callBack;
        }
    }
}
