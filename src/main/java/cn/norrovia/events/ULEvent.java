/*
 * Event object shared by every listener of one dispatch, so any listener can read data or stop the
 * ones after it.
 */
package cn.norrovia.events;

/**
 * 事件对象,由 ULEventDispatcher 派发给监听者
 */
public class ULEvent {
    public Object data;
    /**
     * Package-private; the dispatcher checks it after each callback.
     */
    boolean isStopped = false;

    public ULEvent(Object data) {
        this.data = data;
    }

    /**
     * 阻止后续(优先级更低的)监听者收到该事件
     */
    public void stopImmediatePropagation() {
        // Listeners already run are unaffected; only the rest of this dispatch is skipped.
        isStopped = true;
    }

    public interface EventCallBack {
        void callEvent(ULEvent event);
    }
}
