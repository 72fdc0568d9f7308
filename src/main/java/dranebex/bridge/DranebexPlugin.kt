/*
 * Registers a method channel and an event channel when the plugin attaches to the Flutter engine,
 * and routes each Dart method call by name to the Dranebex SDK. Each branch reads its arguments
 * from the call, converts them to SDK model types, and turns the SDK's answer into one reply on
 * the Result. Some answers come back directly, some through an SDK callback, and one through a
 * coroutine. The activity captured by the ActivityAware callbacks supplies the Application that
 * init needs. The active-conversations stream goes to one shared handler, which is cancelled when
 * the plugin detaches from the engine.
 */
package dranebex.bridge

import android.app.Activity
import android.content.Context

import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.models.KusPreferredView
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusCustomerDescribeAttributes
import com.dranebex.core.models.chat.KusEmail
import com.dranebex.core.models.chat.KusPhone
import com.dranebex.core.models.chat.KusSocial
import com.dranebex.core.models.chat.KusSocialType
import com.dranebex.core.models.KusResult
import com.dranebex.ui.Dranebex
import com.dranebex.ui.DranebexOptions
import com.dranebex.ui.model.KusDescribeAttributes

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Bridges the Dranebex SDK to Dart. Calls arrive on the "armi_flutter_dranebex" method channel,
 * and active conversation ids are streamed on a separate event channel.
 */
class DranebexPlugin :
    FlutterPlugin,
    MethodCallHandler,
    ActivityAware {

    /**
     * These two channels are set in onAttachedToEngine, and reading either one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var channel: MethodChannel
    private lateinit var eventChannel: EventChannel
    private lateinit var context: Context
    /**
     * This is set in onAttachedToActivity and onReattachedToActivityForConfigChanges, and only the
     * init branch reads it.
     */
    private lateinit var activity: Activity
    /**
     * A single handler lives as long as the plugin, so onDetachedFromEngine can remove the same
     * observer that onListen registered.
     */
    private val activeConversationsHandler = ActiveConversationsHandler()

    private fun setUpEventChannel() {
        eventChannel.setStreamHandler(activeConversationsHandler)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The channel names have to match the names used on the Dart side, and the event channel's
        // name extends the method channel's name.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "armi_flutter_dranebex")
        eventChannel =
            EventChannel(
                flutterPluginBinding.binaryMessenger,
                "armi_flutter_dranebex/active_conversations",
            )
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
        setUpEventChannel()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler stops Dart calls from being routed to this instance after it
        // detaches.
        channel.setMethodCallHandler(null)
        // Dart can no longer cancel the stream, so its observer is removed here.
        eventChannel.setStreamHandler(null)
        activeConversationsHandler.onCancel(null)
    }

    /**
     * Each branch must reply on result exactly once, because Flutter rejects a second reply.
     * Method names that match no branch get notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "init" -> {
                try {
                    val apiKey = call.argument<String>("apiKey")
                    val brandId = call.argument<String>("brandId")

                    // If either key is missing, the call is rejected before the SDK is touched.
                    if (apiKey == null || brandId == null) {
                        result.error("INVALID_ARGUMENTS", "apiKey and brandId are required", null)
                        return
                    }

                    // Only brandId and the optional host are set here, so every other builder
                    // option keeps whatever default the builder has.
                    val options = DranebexOptions.Builder().setBrandId(brandId)
                    // An optional "host" points the SDK at another server, such as one on this machine.
                    call.argument<String>("host")?.let { options.setHost(it) }

                    // If no activity has attached yet, activity.application throws
                    // UninitializedPropertyAccessException, and the catch reports it as
                    // INIT_ERROR. Otherwise the reply is sent only from the completion callback,
                    // so Dart keeps waiting until the SDK invokes it.
                    Dranebex.init(
                        activity.application,
                        apiKey,
                        options.build(),
                    ) {
                        result.success(true)
                    }
                } catch (ex: Exception) {
                    result.error("INIT_ERROR", ex.message, null)
                }
            }

            "open" -> {
                // A missing viewType and any unrecognised value both fall back to DEFAULT. For
                // example, "CHAT" opens KusPreferredView.DEFAULT.
                val viewType = call.argument<String>("viewType") ?: "DEFAULT"
                val preferredView = when (viewType) {
                    "DEFAULT" -> KusPreferredView.DEFAULT
                    "KNOWLEDGE_BASE_HOME" -> KusPreferredView.KNOWLEDGE_BASE_HOME
                    "KB_ONLY" -> KusPreferredView.KB_ONLY
                    "CHAT_ONLY" -> KusPreferredView.CHAT_ONLY
                    "CHAT_HISTORY" -> KusPreferredView.CHAT_HISTORY
                    else -> KusPreferredView.DEFAULT
                }
                Dranebex.instance.open(preferredView)
                // The reply goes out as soon as open is requested, without waiting for any result
                // from the SDK.
                result.success(null)
            }

            "describeCustomer" -> {
                try {
                    // Each list is optional, and an absent key leaves that attribute null rather
                    // than empty.
                    val sharedEmails = call.argument<List<String>>("sharedEmails")
                        ?.map { KusEmail(it) }
                    val sharedPhones = call.argument<List<String>>("sharedPhones")
                        ?.map { KusPhone(it) }
                    val sharedSocials =
                        call.argument<List<Map<String, Any?>>>("sharedSocials")?.map {
                            // A missing value falls back to empty, and a missing or unknown type
                            // becomes facebook. For example, {"type": "linkedin", "value": "x"}
                            // maps to KusSocial("x", facebook).
                            KusSocial(
                                it["value"] as String? ?: "",
                                when (it["type"] as String?) {
                                    "facebook" -> KusSocialType.facebook
                                    "instagram" -> KusSocialType.instagram
                                    "twitter" -> KusSocialType.twitter
                                    else -> KusSocialType.facebook
                                },
                            )
                        }
                    // The custom map is passed through unchanged, with values of whatever types
                    // the codec decoded.
                    val custom = call.argument<Map<String, Any>>("custom")

                    val attributes = KusCustomerDescribeAttributes(
                        sharedEmails = sharedEmails,
                        sharedPhones = sharedPhones,
                        sharedSocials = sharedSocials,
                        custom = custom,
                    )

                    // This try only covers argument parsing. Exceptions thrown inside the launched
                    // coroutine do not reach the catch below. The reply is sent on the main thread,
                    // as the method channel requires; the call itself runs on the I/O dispatcher.
                    GlobalScope.launch(Dispatchers.Main) {
                        // The reply is sent only after describeCustomer returns its KusResult.
                        val res = Dranebex.instance.describeCustomer(attributes)

                        when (res) {
                            KusResult.Loading -> {
                                TODO()
                            }

                            is KusResult.Success -> {
                                result.success(true)
                            }

                            is KusResult.Error -> {
                                // The SDK exception's message becomes the error message, and the
                                // details stay null.
                                result.error("DESCRIBE_ERROR", res.exception.message, null)
                            }
                        }
                    }
                } catch (ex: Exception) {
                    result.error("DESCRIBE_ERROR", ex.message, null)
                }
            }

            "startNewConversation" -> {
                val title = call.argument<String>("title")
                val describeAttributes =
                    call.argument<Map<String, Any?>>("describeAttributes")
                val initialMessage = call.argument<String>("initialMessage")
                val initialMessageDirection =
                    call.argument<String>("initialMessageDirection")

                // The attributes are copied into a HashMap for the KusDescribeAttributes
                // constructor, and they stay null when the key is absent.
                val kusDescribeAttributes =
                    describeAttributes?.let { KusDescribeAttributes(HashMap(it)) }

                // The direction only matters when a message is given. "BUSINESS" maps to AGENT,
                // and a missing or unknown direction becomes CUSTOMER, so for example "AGENT"
                // itself yields CUSTOMER.
                val kusInitialMesg = if (initialMessage != null) {
                    KusInitialMessage(
                        initialMessage,
                        when (initialMessageDirection) {
                            "CUSTOMER" -> KusChatMessageDirection.CUSTOMER
                            "BUSINESS" -> KusChatMessageDirection.AGENT
                            else -> KusChatMessageDirection.CUSTOMER
                        },
                    )
                } else {
                    null
                }

                // The reply is sent from the SDK callback, and a Success replies with the new
                // conversation's id.
                Dranebex.instance.startNewConversation(
                    message = kusInitialMesg,
                    attributes = kusDescribeAttributes,
                    title = title,
                ) { convRes ->
                    when (convRes) {
                        KusResult.Loading -> result.success(null)
                        is KusResult.Success -> result.success(convRes.data.id)

                        is KusResult.Error -> result.success("Error")
                    }
                }
            }

            "openConversationWithId" -> {
                val conversationId = call.argument<String>("conversationId")

                // A missing id is rejected before the SDK is called.
                if (conversationId == null) {
                    result.error("INVALID_ARGUMENTS", "conversationId is required", null)
                    return
                }

                // Dart always receives a boolean here: true for Success, and false for both
                // Loading and Error.
                Dranebex.instance.openConversationWithId(conversationId) { convRes ->
                    when (convRes) {
                        KusResult.Loading -> result.success(false)
                        is KusResult.Success -> result.success(true)
                        is KusResult.Error -> result.success(false)
                    }
                }
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * This captures the activity whose Application the init branch later passes to Dranebex.init.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * Nothing is released here, and the activity field is replaced when
     * onReattachedToActivityForConfigChanges runs.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * The activity field is left as it was, so it still holds the last activity assigned.
     */
    override fun onDetachedFromActivity() {
    }
}
