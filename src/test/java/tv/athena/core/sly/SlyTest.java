package tv.athena.core.sly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;

@RunWith(RobolectricTestRunner.class)
public class SlyTest {

    public static class Ping implements SlyMessage {
        final String text;

        Ping(String text) {
            this.text = text;
        }
    }

    public static class Receiver {
        final List<String> got = new ArrayList<>();

        @MessageBinding
        public void onPing(Ping ping) {
            got.add(ping.text);
        }
    }

    /** Stands where the generated binder of Receiver would: delivers Ping on the main thread. */
    public static class Receiver$$SlyBinder implements SlyBridge.IMessageHandler {
        private final Receiver target;

        Receiver$$SlyBinder(Receiver target, SlyBridge dispatcher) {
            this.target = target;
        }

        @Override
        public void handlerMessage(Message msg) {
            if (msg.obj instanceof Ping) {
                target.onPing((Ping) msg.obj);
            }
        }

        @Override
        public ArrayList<SlyBridge.MessageInfo> messages() {
            ArrayList<SlyBridge.MessageInfo> list = new ArrayList<>();
            list.add(new SlyBridge.MessageInfo(Ping.class, true, false, 0L));
            return list;
        }
    }

    public static class Pong implements SlyMessage {
    }

    public static class Breaker {
        @MessageBinding
        public void onPong(Pong pong) {
            throw new IllegalStateException("broken handler");
        }
    }

    /** Stands where the generated binder of Breaker would: delivers Pong on the posting thread. */
    public static class Breaker$$SlyBinder implements SlyBridge.IMessageHandler {
        private final Breaker target;

        Breaker$$SlyBinder(Breaker target, SlyBridge dispatcher) {
            this.target = target;
        }

        @Override
        public void handlerMessage(Message msg) {
            target.onPong((Pong) msg.obj);
        }

        @Override
        public ArrayList<SlyBridge.MessageInfo> messages() {
            ArrayList<SlyBridge.MessageInfo> list = new ArrayList<>();
            list.add(new SlyBridge.MessageInfo(Pong.class, false, true, 0L));
            return list;
        }
    }

    @Test
    public void messageReachesSubscribedBinderUntilUnsubscribed() {
        Receiver receiver = new Receiver();
        assertTrue(Sly.Companion.subscribe(receiver));
        assertFalse(Sly.api.register(receiver));

        Sly.Companion.send(new Ping("a"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receiver.got.size());
        assertEquals("a", receiver.got.get(0));

        assertTrue(Sly.api.unregister(receiver));
        Sly.Companion.postMessage(new Ping("b"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receiver.got.size());
    }

    @Test
    public void aSyncHandlerThatThrowsLeavesUnsubscribeWorking() throws Exception {
        Breaker breaker = new Breaker();
        assertTrue(Sly.Companion.subscribe(breaker));
        assertThrows(IllegalStateException.class, () -> Sly.Companion.send(new Pong()));

        Thread unsubscribe = new Thread(() -> Sly.Companion.unsubscribe(breaker));
        unsubscribe.setDaemon(true);
        unsubscribe.start();
        unsubscribe.join(5000);
        assertFalse(unsubscribe.isAlive());
    }

    @Test
    public void observerWithoutBindingsIsNotSubscribed() {
        assertFalse(Sly.Companion.subscribe(new Object()));
        assertFalse(Sly.Companion.unsubscribe(new Object()));
    }
}
