/*
 * Provides a process-wide chat support entry point that initializes the core library and then
 * forwards account, conversation, brand and push calls to it. init must run first: it builds the
 * single instance under a lock, and instance throws until that has happened. Methods that open
 * screens pack their arguments into a Bundle and start the main activity in a new task. Callback
 * variants run the matching suspend call on a shared background scope and deliver the result on
 * the main dispatcher. Conversations opened as new get a temporary "new_<n>" id, and their
 * callback waits in a shared map under that id.
 */
package com.dranebex.ui

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessaging
import com.dranebex.core.DranebexCore
import com.dranebex.core.exception.KusNotInitializedException
import com.dranebex.core.listeners.KusChatListener
import com.dranebex.core.models.KusChatAvailability
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusIdentifiedCustomer
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.models.KusPreferredView
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.KusSchedule
import com.dranebex.core.models.chat.KusActiveAssistant
import com.dranebex.core.models.chat.KusAssistant
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusCustomerDescribeAttributes
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.activities.KusMainActivity
import com.dranebex.ui.model.KusDescribeAttributes
import com.dranebex.ui.utils.helpers.KusApplicationLifecycleHelper
import com.dranebex.ui.utils.helpers.KusLocalization
import com.dranebex.ui.utils.helpers.createDranebexNotificationChannel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * The private constructor means the only way to get an object is through the companion's init
 * followed by instance.
 */
class Dranebex private constructor() {

    companion object {
        /**
         * Volatile makes a value written by init on one thread visible to other threads, and reads
         * through instance also take the lock.
         */
        @Volatile
        private var INSTANCE: Dranebex? = null

        /**
         * Kept after init so the override methods can write the chosen brand, schedule or
         * assistant into it; when init got no options this stays null and those writes are
         * skipped.
         */
        @Volatile
        internal var dranebexOptions: DranebexOptions? = null

        /**
         * Each open-as-new call uses the current value as the id suffix and then increments it, so
         * the first call yields "new_0" and the second "new_1".
         */
        @Volatile
        internal var openNewConversationCount = 0

        // Callbacks for conversations opened as new, keyed by their temporary "new_<n>" id
        internal val openNewConversationMap: MutableMap<String, (KusResult<KusConversation>) -> Unit> =
            mutableMapOf()

        /**
         * Delegates to the lifecycle helper's activity-visibility check, which is a different
         * check from the main-activity one used by isVisible.
         */
        internal val isAppVisible: Boolean
            get() = applicationLifecycleHelper.isActivityVisible()
        /**
         * A SupervisorJob keeps one failed launched call from cancelling the scope, so later calls
         * still run.
         */
        private val job = SupervisorJob()
        /**
         * Declared var so overrideDispatcherForTests can replace it; by default the work runs on
         * Dispatchers.Default.
         */
        private var scope = CoroutineScope(Dispatchers.Default + job)
        /**
         * Every callback variant switches to this dispatcher before invoking onResponse.
         */
        private var mainDispatcher: CoroutineDispatcher = Dispatchers.Main
        private val lock = ReentrantLock()
        /**
         * A single helper shared by all init calls, so init's unregister-then-register sequence
         * can remove exactly the object it added before.
         */
        private val applicationLifecycleHelper = KusApplicationLifecycleHelper()

        val instance: Dranebex
            get() {
                // Throws KusNotInitializedException until init has assigned INSTANCE, so every
                // instance method requires init to have run first.
                lock.withLock {
                    return INSTANCE ?: throw KusNotInitializedException("Dranebex is not initialized")
                }
            }

        /**
         * Runs the core init synchronously on the calling thread while holding the lock, and
         * coreInit calls back inline, so onResponse runs before init returns and still under the
         * lock.
         */
        fun init(
            application: Application,
            apiKey: String,
            options: DranebexOptions? = null,
            onResponse: (KusResult<Boolean>) -> Unit
        ) {
            lock.withLock {
                coreInit(
                    application,
                    apiKey,
                    options
                ) {
                    // This block runs for whatever result DranebexCore.init returned, and
                    // onResponse receives that same result. INSTANCE is assigned in both cases.
                    INSTANCE = Dranebex()
                    dranebexOptions = options
                    KusLocalization.init(options)
                    application.createDranebexNotificationChannel()
                    // Unregistering first means a repeated init leaves the helper registered only
                    // once rather than receiving each lifecycle event twice.
                    application.unregisterActivityLifecycleCallbacks(applicationLifecycleHelper)
                    application.registerActivityLifecycleCallbacks(applicationLifecycleHelper)

                    // Reads DranebexCore.instance, so this relies on the core init just above
                    // having set it.
                    val chatProvider = DranebexCore.instance.kusChatProvider()
                    // Clears every listener, including any the host added through addChatListener
                    // before a repeated init, and then installs only the UI listener; host
                    // listeners must be added again after each init.
                    chatProvider.removeAllListeners()
                    chatProvider.addChatListener(
                        KusUiServiceLocator.provideChatListener(application)
                    )

                    onResponse(it)
                }
            }
        }

        /**
         * UI options are converted to core options through a safe call, so null options reach the
         * core as null, and the callback is invoked inline with the core's result.
         */
        private fun coreInit(
            application: Application,
            apiKey: String,
            options: DranebexOptions? = null,
            onResponse: (KusResult<Boolean>) -> Unit
        ) {
            val kusDranebexCoreOptions = options?.toDranebexCoreOptions()
            val response = DranebexCore.init(application, apiKey, kusDranebexCoreOptions)
            onResponse(response)
        }

        fun isVisible(): Boolean {
            return applicationLifecycleHelper.isKusMainActivityVisible()
        }

        /**
         * The exact negation of isVisible, so this is true whenever the main chat activity is not
         * visible, even if another screen of the host app is.
         */
        fun isBackground(): Boolean {
            return !applicationLifecycleHelper.isKusMainActivityVisible()
        }
    }

    /**
     * Performs the same check as the companion's isVisible.
     */
    fun isVisible(): Boolean {
        return applicationLifecycleHelper.isKusMainActivityVisible()
    }

    /**
     * Both getters are evaluated on each access, so they always read the core's current instance
     * rather than holding on to one.
     */
    private val chatProvider: KusChatProvider
        get() = core.kusChatProvider()

    private val core: DranebexCore
        get() = DranebexCore.instance

    /**
     * Stores the choice in the options before the core request, whatever the request returns.
     */
    private suspend fun changeActiveAssistant(assistant: KusActiveAssistant): KusResult<KusAssistant> {
        dranebexOptions?.chatActiveAssistant = assistant

        return core.changeActiveAssistant(assistant)
    }

    /**
     * Builds the launch extras. A blank string id is left out entirely, so "  " as a conversation
     * id produces no key, while the default message and description keys are always written,
     * holding null when absent.
     */
    private fun showSupport(
        widgetType: KusPreferredView = KusPreferredView.DEFAULT,
        openConversationWithId: String? = null,
        openNewConversationWithDefaultMessage: KusInitialMessage? = null,
        openArticleWithId: String? = null,
        openCategoryWithId: String? = null,
        openNewConversationWithDescription: KusDescribeAttributes? = null,
        openNewConversationWithTitle: String? = null,
        openNewConversationWithAssistantId: String? = null,
    ) {
        val extras = Bundle()
        extras.putString("widget_type", widgetType.name)
        openConversationWithId?.let {
            if (it.isNotBlank()) {
                extras.putString("openConversationWithId", openConversationWithId)
            }
        }

        openArticleWithId?.let {
            if (it.isNotBlank()) {
                extras.putString("openArticleWithId", openArticleWithId)
            }
        }

        openCategoryWithId?.let {
            if (it.isNotBlank()) {
                extras.putString("openCategoryWithId", openCategoryWithId)
            }
        }

        // Stores null under this key when no message was supplied.
        extras.putParcelable(
            "openNewConversationWithDefaultMessage",
            openNewConversationWithDefaultMessage
        )
        openNewConversationWithTitle?.let {
            if (it.isNotBlank()) {
                extras.putString("openNewConversationWithTitle", openNewConversationWithTitle)
            }
        }

        extras.putSerializable(
            "openNewConversationWithDescription",
            openNewConversationWithDescription
        )
        openNewConversationWithAssistantId?.let {
            if (it.isNotBlank()) {
                extras.putString(
                    "openNewConversationWithAssistantId",
                    openNewConversationWithAssistantId
                )
            }
        }

        val context = core.context
        val intent = Intent(context, KusMainActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not an
        // Activity, and the core's context need not be one.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtras(extras)
        context.startActivity(intent)
    }

    fun addChatListener(listener: KusChatListener) {
        chatProvider.addChatListener(listener)
    }

    /**
     * Only receivers registered with LocalBroadcastManager in this process for this action string
     * receive the close request.
     */
    fun close() {
        val intent = Intent("com.dranebex.chat.ACTION_CLOSE")
        LocalBroadcastManager.getInstance(core.context).sendBroadcast(intent)
    }

    /**
     * Fetches the FCM token asynchronously; a failed task is logged and ends there, and a token is
     * registered on the background scope with its result discarded.
     */
    fun registerDevice() {
        KusLog.kusLogDebug("Registering device with Dranebex FCM")
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                KusLog.kusLogError("getInstanceId failed " + task.exception)
                return@addOnCompleteListener
            }
            scope.launch {
                registerDeviceToken(task.result)
            }
        }
    }

    /**
     * The callback form of logIn: the request runs on the shared scope and onResponse is called on
     * the main dispatcher.
     */
    fun logIn(jwtToken: String, onResponse: (KusResult<KusIdentifiedCustomer>) -> Unit) {
        scope.launch {
            val response = chatProvider.logIn(jwtToken)
            withContext(mainDispatcher) {
                onResponse(response)
            }
        }
    }

    suspend fun logIn(jwtToken: String): KusResult<KusIdentifiedCustomer> {
        return chatProvider.logIn(jwtToken)
    }

    /**
     * Ends the core session, then empties the message, conversation and knowledge base
     * repositories so nothing cached for the previous session remains in them.
     */
    fun logOut() {
        core.logOut()
        KusUiServiceLocator.provideChatMessageRepository().clear()
        KusUiServiceLocator.provideConversationRepository().clear()
        KusUiServiceLocator.provideKbRepository().clear()
    }

    fun open(preferredView: KusPreferredView = KusPreferredView.DEFAULT) {
        showSupport(widgetType = preferredView)
    }

    /**
     * Opens a new conversation routed to the given assistant; after two earlier open-as-new calls,
     * the temporary id passed to the activity and used as the map key is "new_2".
     */
    fun openChatAssistant(
        assistantId: String,
        message: KusInitialMessage? = null,
        attributes: KusDescribeAttributes? = null,
        title: String? = null,
        onResponse: (KusResult<KusConversation>) -> Unit = {}
    ) {
        val temporaryConversationId = "new_$openNewConversationCount"
        showSupport(
            openConversationWithId = temporaryConversationId,
            openNewConversationWithDefaultMessage = message,
            openNewConversationWithDescription = attributes,
            openNewConversationWithTitle = title,
            openNewConversationWithAssistantId = assistantId
        )
        // The callback is keyed by the same id handed to the activity, so whatever completes the
        // new conversation can look it up by that id.
        openNewConversationMap[temporaryConversationId] = onResponse
        openNewConversationCount++
    }

    /**
     * Fetches the conversation first; on success it opens the mergedTo target if one is set,
     * otherwise the requested id, and on failure it opens nothing. In every case the result is
     * passed to onResponse on the main dispatcher.
     */
    fun openConversationWithId(conversationId: String, onResponse: (KusResult<KusConversation>) -> Unit) {
        scope.launch {
            val response = chatProvider.getConversation(conversationId)
            if (response is KusResult.Success) {
                val mergedTo = response.dataOrNull?.mergedTo
                if (mergedTo != null) {
                    showSupport(openConversationWithId = mergedTo)
                } else {
                    showSupport(openConversationWithId = conversationId)
                }
            }

            withContext(mainDispatcher) {
                onResponse(response)
            }
        }
    }

    /**
     * Opens the article in the knowledge-base-only view; onResponse is not invoked here.
     */
    fun openKbArticle(id: String, onResponse: (KusResult<KusConversation>) -> Unit) {
        showSupport(widgetType = KusPreferredView.KB_ONLY, openArticleWithId = id)
    }

    fun openKbCategory(id: String, onResponse: (KusResult<KusConversation>) -> Unit) {
        showSupport(widgetType = KusPreferredView.KB_ONLY, openCategoryWithId = id)
    }

    /**
     * A plain message string is wrapped as an initial message with AGENT direction, and a null
     * message produces no initial message.
     */
    fun openNewConversation(
        message: String? = null,
        onResponse: (KusResult<KusConversation>) -> Unit = {}
    ) {
        val temporaryConversationId = "new_$openNewConversationCount"
        showSupport(
            openConversationWithId = temporaryConversationId,
            openNewConversationWithDefaultMessage = message?.let {
                KusInitialMessage(
                    it,
                    KusChatMessageDirection.AGENT
                )
            },
        )
        openNewConversationMap[temporaryConversationId] = onResponse
        openNewConversationCount++
    }

    fun removeChatListener(listener: KusChatListener) {
        chatProvider.removeChatListener(listener)
    }

    /**
     * Follows the same temporary-id and callback-map steps as openChatAssistant, without an
     * assistant id in the extras.
     */
    fun startNewConversation(
        message: KusInitialMessage? = null,
        attributes: KusDescribeAttributes? = null,
        title: String? = null,
        onResponse: (KusResult<KusConversation>) -> Unit = {}
    ) {
        val temporaryConversationId = "new_$openNewConversationCount"
        showSupport(
            openConversationWithId = temporaryConversationId,
            openNewConversationWithDefaultMessage = message,
            openNewConversationWithDescription = attributes,
            openNewConversationWithTitle = title
        )
        openNewConversationMap[temporaryConversationId] = onResponse
        openNewConversationCount++
    }

    /**
     * The attribute map is forwarded to the provider unchanged.
     */
    fun describeConversation(
        conversationId: String,
        attributes: Map<String, Any>,
        onResponse: (KusResult<Boolean>) -> Unit,
    ) {
        scope.launch {
            val response = chatProvider.describeConversation(conversationId, attributes)
            withContext(mainDispatcher) {
                onResponse(response)
            }
        }
    }

    suspend fun describeConversation(conversationId: String, attributes: Map<String, Any>): KusResult<Boolean> {
        return chatProvider.describeConversation(conversationId, attributes)
    }

    fun describeCustomer(
        attributes: KusCustomerDescribeAttributes,
        onResponse: (KusResult<Boolean>) -> Unit,
    ) {
        scope.launch {
            val response = chatProvider.describeCustomer(attributes)
            withContext(mainDispatcher) {
                onResponse(response)
            }
        }
    }

    suspend fun describeCustomer(
        attributes: KusCustomerDescribeAttributes
    ): KusResult<Boolean> {
        return chatProvider.describeCustomer(attributes)
    }

    fun isChatAvailable(
        onResponse: (KusResult<KusChatAvailability>) -> Unit,
    ) {
        scope.launch {
            val chatAvailable = chatProvider.isChatAvailable()
            withContext(mainDispatcher) {
                onResponse(chatAvailable)
            }
        }
    }

    suspend fun isChatAvailable(): KusResult<KusChatAvailability> {
        return chatProvider.isChatAvailable()
    }

    /**
     * Calls the private suspend version, which records the assistant in the options before the
     * core request.
     */
    fun changeActiveAssistant(
        activeAssistant: KusActiveAssistant,
        onResponse: (KusResult<KusAssistant>) -> Unit,
    ) {
        scope.launch {
            val assistant = changeActiveAssistant(activeAssistant)
            withContext(mainDispatcher) {
                onResponse(assistant)
            }
        }
    }

    fun overrideBusinessSchedule(
        scheduleId: String,
        onResponse: (KusResult<KusSchedule>) -> Unit,
    ) {
        scope.launch {
            val schedule = overrideBusinessSchedule(scheduleId)
            withContext(mainDispatcher) {
                onResponse(schedule)
            }
        }
    }

    /**
     * The options field is written before the core call and keeps the new id whatever result the
     * call returns.
     */
    suspend fun overrideBusinessSchedule(scheduleId: String): KusResult<KusSchedule> {
        dranebexOptions?.businessScheduleId = scheduleId

        return core.overrideBusinessSchedule(scheduleId)
    }

    /**
     * The plain id is stored in the options wrapped as KusActiveAssistant.WithId before the core
     * request.
     */
    suspend fun overrideAssistant(assistantId: String): KusResult<KusAssistant> {
        dranebexOptions?.chatActiveAssistant = KusActiveAssistant.WithId(assistantId)

        return core.overrideAssistant(assistantId)
    }

    fun overrideBrand(
        brandId: String,
        onResponse: (KusResult<KusChatSetting>) -> Unit,
    ) {
        scope.launch {
            val chatSetting = overrideBrand(brandId)
            withContext(mainDispatcher) {
                onResponse(chatSetting)
            }
        }
    }

    /**
     * Same pattern as the other overrides: the brand id goes into the options first, then the core
     * request runs.
     */
    suspend fun overrideBrand(brandId: String): KusResult<KusChatSetting> {
        dranebexOptions?.brandId = brandId

        return core.overrideBrand(brandId)
    }

    /**
     * Replaces companion-level fields, so the swapped dispatcher and scope apply to every later
     * call through any instance.
     */
    internal fun overrideDispatcherForTests(
        mockDispatcher: CoroutineDispatcher,
        mockScope: CoroutineScope
    ) {
        mainDispatcher = mockDispatcher
        scope = mockScope
    }

    /**
     * Called by registerDevice with the FCM token and can also be called directly with a token
     * obtained elsewhere.
     */
    suspend fun registerDeviceToken(registrationToken: String): KusResult<Boolean> {
        return core.kusPushRegistrationProvider()
            .registerDeviceToken(registrationToken)
    }

    suspend fun deregisterDeviceForPushNotifications(): KusResult<Boolean> {
        return core.kusPushRegistrationProvider()
            .deregisterDeviceForPushNotifications()
    }

    /**
     * Delegates to the core, passing the optional organization and customer ids through as given,
     * null included.
     */
    fun isLoggedIn(organizationId: String? = null, customerId: String? = null): KusResult<Boolean> {
        return core.isLoggedIn(organizationId, customerId)
    }

    /**
     * Returns the provider's stream directly, so callers observe the same source the chat provider
     * updates.
     */
    fun observeUnreadCount() = chatProvider.observeUnreadCount()

    fun observeActiveConversationIds() = chatProvider.observeActiveConversationIds()
}
