// Stand-in for the Flutter engine's EventChannel (io.flutter.plugin.common). The Dart side sends
// MethodCall("listen") or MethodCall("cancel") on the channel; each event reaches the reply of
// the "listen" message.
package io.flutter.plugin.common;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if ("listen".equals(call.method)) {
                handler.onListen(call.arguments, new EventSink() {
                    @Override
                    public void success(Object event) {
                        reply.reply(event);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(new Object[] {"error", errorCode, errorMessage, errorDetails});
                    }

                    @Override
                    public void endOfStream() {
                        reply.reply(null);
                    }
                });
            } else if ("cancel".equals(call.method)) {
                // Cancel gets no reply and the old sink stays live in this stub, unlike Flutter,
                // which answers cancel (with an error when no stream is active) and drops events
                // from a cancelled sink.
                handler.onCancel(call.arguments);
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
