// Stand-in for the Flutter engine's BinaryMessenger (io.flutter.plugin.common). The Flutter engine
// is the plugin's host and is not served; messages here are plain objects, not encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Delivers a message to the handler registered for the channel; the reply comes back through callback. */
    void send(String channel, Object message, BinaryReply callback);

    /** Registers (or, with null, removes) the handler of a channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
