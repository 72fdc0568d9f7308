/*
 * Drives the chat screen for one conversation, or for one that does not exist yet. The
 * conversation LiveData feeds the message and typing-indicator streams through switchMap. A
 * MediatorLiveData merges them into ChatUiData and lays the state this class owns over every value
 * set: local messages, typing, ended, merged and deleted. Sending first adds PENDING local
 * messages, then sends under a mutex, creating the conversation when no id exists yet, and finally
 * marks those messages FAILED or removes them. Polling starts only after registerPoller sees a
 * positive interval, and stops on unregisterPoller or onCleared.
 */
package com.dranebex.ui.ui.chat

import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.dranebex.core.exception.KusAuthorizationException
import com.dranebex.core.models.KusChatAvailability
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusKObjectAction
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusMLLMessageTemplate
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.chat.KusMllSelection
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.models.chat.KusUploadAttachment
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.providers.KusPollerConfigProvider
import com.dranebex.ui.Dranebex
import com.dranebex.ui.R
import com.dranebex.ui.model.KusDescribeAttributes
import com.dranebex.ui.model.KusEvent
import com.dranebex.ui.model.KusQuickReply
import com.dranebex.ui.model.KusSplitChatMessage
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.KusUIChatMessageError
import com.dranebex.ui.model.KusUIChatMessageState
import com.dranebex.ui.model.KusUIChatSatisfaction
import com.dranebex.ui.model.KusUITypingIndicator
import com.dranebex.ui.model.KusUiChatMessageType
import com.dranebex.ui.model.KusUiTemplate
import com.dranebex.ui.model.asQuickReply
import com.dranebex.ui.model.asUIModel
import com.dranebex.ui.model.splitMessageIDtoChatMessageID
import com.dranebex.ui.poller.KusChatPoller
import com.dranebex.ui.repository.KusUiChatMessageRepository
import com.dranebex.ui.repository.KusUiKbRepository
import com.dranebex.ui.utils.KusNetworkMonitor
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

/**
 * Minimum gap in milliseconds between repeated typing-started sends; sendTypingStatus measures it
 * against lastTypingSentAt.
 */
private const val RESEND_TYPING_STATUS_DELAY = 3000L

/**
 * True only when the quick reply is a KusQuickReply with lockInput set; any other template, or
 * none, leaves the input open.
 */
val ChatUiData.isInputLockedForQuickReply: Boolean
    get() = (quickReply as? KusQuickReply)?.lockInput ?: false

/**
 * The scroll-to-bottom button: shown while the list is scrolled up, with the "new messages" text
 * when a message arrived meanwhile.
 */
data class ScrollButtonState(val shouldShowButton: Boolean, val shouldShowNewMessageText: Boolean)

/**
 * A permission the input view asks for; the result comes back with permissionCode.
 */
data class KusPermissionRequest(val manifestString: String, val permissionCode: Int)

/**
 * An activity the input view starts (such as a file picker); its result comes back with
 * permissionCode.
 */
data class KusIntentRequest(val intent: Intent, val permissionCode: Int)

/**
 * The chat screen: one conversation, or a new one ("new_<n>" or blank id) created by its first
 * message. Messages come from the chat message repository; messages being sent are kept as local
 * PENDING or FAILED messages until the server has them.
 */
class KusChatViewModel internal constructor(
    conversationId: String,
    private val assistantId: String?,
    private val title: String?,
    private val defaultMessage: KusInitialMessage?,
    private val describeAttributes: KusDescribeAttributes?,
    internal val chatProvider: KusChatProvider,
    private val chatPoller: KusChatPoller,
    private val pollerConfigProvider: KusPollerConfigProvider,
    internal val chatMessageRepository: KusUiChatMessageRepository,
    internal val kbRepository: KusUiKbRepository,
    networkMonitor: KusNetworkMonitor
) : ViewModel() {
    /**
     * The id exactly as the screen received it, possibly blank or unknown to the repository; it
     * stays the key into Dranebex.openNewConversationMap even after currentConversationId is set.
     */
    internal val safeArgsConversationId: String? = conversationId

    /**
     * Null until a new conversation is created.
     */
    private var currentConversationId: String? =
        conversationId.takeIf { chatMessageRepository.isValidConversationId(it) }
    /**
     * Sends run one at a time. A second message sent while the first is creating the conversation
     * waits, then reads the new currentConversationId and sends into it instead of creating
     * another conversation.
     */
    private val sendLock = Mutex()
    /**
     * Time of the last typing-started send; set back to 0 on typing ended so that the next start
     * goes out at once.
     */
    private var lastTypingSentAt = 0L
    /**
     * Id of the last message marked read, with its last _ segment removed; markRead without force
     * skips it when it repeats.
     */
    private var lastMarkedReadId: String? = null
    /**
     * Set back to null whenever the scroll button is hidden.
     */
    internal var lastSeenIndex: Int? = null

    /**
     * Every conversation-derived LiveData below maps or switchMaps from this stream.
     */
    val conversation: LiveData<KusResult<KusConversation>> = liveData { observeCurrentConversation(this@KusChatViewModel) }

    /**
     * Each new conversation result starts a fresh message stream for it, and switchMap drops the
     * previous one.
     */
    private val chatMessagesResult: LiveData<KusResult<out Any?>> =
        conversation.switchMap { liveData { observeChatMessagesResult(it, this@KusChatViewModel) } }

    /**
     * A non-success conversation result emits nothing here (see emitTypingIndicator).
     */
    private val typingIndicator: LiveData<KusUITypingIndicator?> =
        conversation.switchMap { liveData { emitTypingIndicator(it, this@KusChatViewModel) } }

    /**
     * The chat data this view model keeps itself (local messages, typing, conversation state):
     * every value set carries it, so a message list posted earlier does not undo it.
     */
    private var ownUiData = ChatUiData()
    /**
     * Every setValue, including those from addSource callbacks and updateChatUiData, replaces
     * these five fields with ownUiData. This way a repository message update cannot wipe local
     * messages or conversation state, and ownUiData changes show only once a value is set again.
     */
    internal val _chatUiData: MediatorLiveData<ChatUiData> = object : MediatorLiveData<ChatUiData>() {
        override fun setValue(value: ChatUiData?) = super.setValue(
            value?.copy(
                localMessages = ownUiData.localMessages,
                typingIndicator = ownUiData.typingIndicator,
                isChatEnded = ownUiData.isChatEnded,
                conversationMergeId = ownUiData.conversationMergeId,
                conversationDeleted = ownUiData.conversationDeleted
            )
        )
    }
    val chatUiData: LiveData<ChatUiData> = _chatUiData

    internal val _showScrollButton = MutableLiveData(ScrollButtonState(false, false))
    val showScrollButton: LiveData<ScrollButtonState> = _showScrollButton

    /**
     * True while a fetchChatMessages call is running; set back to false when it returns, or at
     * once when there is no id.
     */
    private val _isFetchingMessages = MutableLiveData(false)
    val isFetchingMessages: LiveData<Boolean> = _isFetchingMessages

    /**
     * Enabled only for a loaded conversation that is neither closed nor deleted; loading and error
     * results disable it.
     */
    val endChatButtonEnabled: LiveData<Boolean> = conversation.map {
        it is KusResult.Success && !it.data.isConversationClosed && !it.data.isConversationDeleted
    }
    /**
     * Every conversation emission wraps the current closed flag in a new KusEvent, true or false.
     */
    val chatEndedEvent: LiveData<KusEvent<Boolean>> = conversation.map { KusEvent(it.dataOrNull?.isConversationClosed == true) }
    val conversationDeletedEvent: LiveData<KusEvent<Boolean>> = conversation.map { KusEvent(it.dataOrNull?.isConversationDeleted == true) }

    /**
     * The new conversation button shows under an ended or deleted chat, unless the options hide it.
     */
    val hideNewConversationButton: LiveData<Boolean> = conversation.map {
        // The inner let is true for an open conversation, false for a closed or deleted one, and
        // null with no data. Only false, and only when the options do not hide the button, lets it
        // show. Example: a closed conversation gives false, so the button shows.
        Dranebex.dranebexOptions?.shouldHideNewConversationButton == true ||
            it.dataOrNull?.let { c -> !c.isConversationClosed && !c.isConversationDeleted } != false
    }

    /**
     * The waiting label hides once an agent has joined.
     */
    val shouldHideWaitingLabel: LiveData<Boolean> =
        Transformations.map(conversation, ConversationHasUsersMapper())

    /**
     * The conversation's first agent, else the team from the chat settings.
     */
    val avatarView: LiveData<KusUser?> = conversation.switchMap { result ->
        liveData { emit(getUser(result.dataOrNull?.users?.firstOrNull())) }
    }

    val chatAvailability: LiveData<KusChatAvailability> = liveData {
        // A failed availability call falls back to KUS_DISABLED.
        emit(chatProvider.isChatAvailable().dataOrNull ?: KusChatAvailability.KUS_DISABLED)
    }
    /**
     * A failed settings call yields null, so the values mapped below fall back to their defaults.
     */
    private val chatSettings = liveData { emit(chatProvider.getChatSettings().dataOrNull) }

    /**
     * The settings' wait message while chat is online, else "".
     */
    val waitingText: LiveData<String?> = chatAvailability.switchMap { availability ->
        chatSettings.map { if (availability == KusChatAvailability.KUS_ONLINE) it?.waitMessage else "" }
    }
    /**
     * The off-hours image only while chat is not online; null while online or without settings.
     */
    val offHoursImageUrl: LiveData<String?> = chatAvailability.switchMap { availability ->
        chatSettings.map { if (availability != KusChatAvailability.KUS_ONLINE) it?.offHoursImageUrl else null }
    }

    /**
     * Branding shows unless the settings turn it off.
     */
    val dranebexBranding: LiveData<Boolean> = chatSettings.map { it?.showBrandingIdentifier ?: true }

    /**
     * Network state passes through unchanged via BooleanValueMapper.
     */
    val networkConnected: LiveData<Boolean> =
        Transformations.map(networkMonitor.observeNetworkState(), BooleanValueMapper())
    /**
     * Every network change asks networkMonitor whether a reconnect is due and wraps its answer in
     * an event.
     */
    val tryReconnect: LiveData<KusEvent<Boolean>> =
        Transformations.map(networkConnected, ReconnectEventMapper(networkMonitor))

    private val _scrollToBottomEvent = MutableLiveData<KusEvent<Boolean>>()
    val scrollToBottomEvent: LiveData<KusEvent<Boolean>> = _scrollToBottomEvent
    private val _requestPermissionEvent = MutableLiveData<KusEvent<KusPermissionRequest>>()
    val requestPermissionEvent: LiveData<KusEvent<KusPermissionRequest>> = _requestPermissionEvent
    private val _startIntentEvent = MutableLiveData<KusEvent<KusIntentRequest>>()
    val startIntentEvent: LiveData<KusEvent<KusIntentRequest>> = _startIntentEvent
    private val _showSatisfactionFeedback = MutableLiveData<KusEvent<KusUIChatSatisfaction>>()
    val showSatisfactionFeedback: LiveData<KusEvent<KusUIChatSatisfaction>> = _showSatisfactionFeedback
    private val _showSatisfactionConfirmation = MutableLiveData<KusEvent<Boolean>>()
    val showSatisfactionConfirmation: LiveData<KusEvent<Boolean>> = _showSatisfactionConfirmation
    private val _showOfflineErrorToast = MutableLiveData<KusEvent<Int>>()
    val showOfflineErrorToast: LiveData<KusEvent<Int>> = _showOfflineErrorToast
    private val _errorFetchingMessagesEvent = MutableLiveData<KusEvent<KusUIChatMessageError>>()
    val errorFetchingMessagesEvent: LiveData<KusEvent<KusUIChatMessageError>> = _errorFetchingMessagesEvent

    /**
     * The chat screen always sits above the conversation list, so back returns there.
     */
    val hideHistoryNavigation: Boolean = false

    /**
     * Starts the poller for each positive Long interval; zero, negative or non-Long values are
     * ignored. Each tick refetches the conversation currently loaded, with no id override.
     */
    private val pollIntervalObserver = Observer<Any?> { interval ->
        (interval as? Long)?.takeIf { it > 0 }?.let {
            chatPoller.start(viewModelScope, it) { retryFetchConversationBlock(null) }
        }
    }

    init {
        // A successful message result is converted in a coroutine, so the list appears after this
        // callback returns. An error becomes AUTH_ERROR for a KusAuthorizationException or HTTP
        // 403, OTHER_ERROR for anything else; other results are ignored.
        _chatUiData.addSource(chatMessagesResult) { result ->
            when (result) {
                is KusResult.Success -> viewModelScope.launch {
                    // The success payload is treated as a list of Any without a check.
                    @Suppress("UNCHECKED_CAST")
                    handleChatResponseSuccess(result as KusResult<List<Any>>)
                }
                is KusResult.Error -> _errorFetchingMessagesEvent.value = KusEvent(
                    if (result.exception.let { it is KusAuthorizationException || (it as? HttpException)?.code() == 403 }) KusUIChatMessageError.AUTH_ERROR
                    else KusUIChatMessageError.OTHER_ERROR
                )
                else -> {}
            }
        }
        // Typing changes go through ownUiData so that the setValue override keeps them.
        _chatUiData.addSource(typingIndicator) { updateChatUiData { copy(typingIndicator = it) } }
        // Only a loaded conversation updates the ended, merge and deleted flags; an error result
        // keeps the previous flags.
        _chatUiData.addSource(conversation) { result ->
            result.dataOrNull?.let {
                updateChatUiData {
                    copy(isChatEnded = it.isConversationClosed, conversationMergeId = it.mergedTo, conversationDeleted = it.isConversationDeleted)
                }
            }
        }
        // Read once into a local, so the coroutine uses the constructor's id even if a send sets
        // currentConversationId first.
        val id = currentConversationId
        viewModelScope.launch {
            if (id != null) {
                // For an existing conversation, the repository is pointed at it and its message
                // stream supplies the list.
                chatMessageRepository.setCurrentConversationFromId(id)
            } else {
                // A new conversation shows what it will start with: the assistant's initial
                // messages, else the default message.
                chatMessageRepository.clear()
                // An explicit assistant id wins; otherwise the one from the settings is used, and
                // a failed settings call leaves none.
                val assistant = assistantId ?: chatProvider.getChatSettings().dataOrNull?.assistantId()
                // With no assistant, or when getInitialMessages returns null, the default message
                // is shown alone with the team as sender. Without a default message the list is
                // empty.
                convertChatResponseToUIModel(
                    assistant?.let { chatMessageRepository.getInitialMessages(it) }
                        ?: listOfNotNull(defaultMessage?.let {
                            KusSplitChatMessage(body = it.body, direction = it.direction, sentByUser = getUser(null))
                        })
                )
            }
        }
    }

    /**
     * Applies the change to ownUiData, then sets the current value again, or an empty ChatUiData,
     * so the setValue override copies the new fields in. It uses LiveData.setValue, so it must run
     * on the main thread.
     */
    private fun updateChatUiData(change: ChatUiData.() -> ChatUiData) {
        ownUiData = ownUiData.change()
        _chatUiData.value = _chatUiData.value ?: ChatUiData()
    }

    /**
     * A null local list is treated as empty before the change is applied.
     */
    private fun updateLocalMessages(change: (List<KusUIChatMessage.SelfChatMessage>) -> List<KusUIChatMessage.SelfChatMessage>) =
        updateChatUiData { copy(localMessages = change(localMessages.orEmpty())) }

    internal fun convertToChatMessage(current: KusSplitChatMessage, next: Any?): KusUIChatMessage =
        convertToChatMessageBlock(current, next)

    internal suspend fun convertChatResponseToUIModel(data: List<Any>) = convertChatResponseBlock(data)

    /**
     * The given user, else the team from the chat settings.
     */
    internal suspend fun getUser(user: KusUser?): KusUser? = user ?: chatMessageRepository.getOrgAsUser()

    /**
     * The chips of the newest agent message's template; an MLL template locks the input.
     */
    internal fun extractQuickReply(chatResponse: List<Any>): KusUiTemplate? {
        // Only the last split message counts, so any newer message from either side replaces an
        // earlier agent's quick replies.
        val newest = chatResponse.lastOrNull { it is KusSplitChatMessage } as? KusSplitChatMessage
        // With no split message, newest is null and its direction differs from AGENT, so null is
        // returned as well.
        if (newest?.direction != KusChatMessageDirection.AGENT) return null
        // The last argument is true only for an MLL template.
        return newest.template?.asQuickReply(newest.splitMessageIDtoChatMessageID(), newest.template is KusMLLMessageTemplate)
    }

    /**
     * The local_ prefix plus a random UUID gives every local message its own id. The type is
     * ATTACHMENT whenever an attachment is given, even when there is text too.
     */
    internal fun createSelfChatMessage(
        state: KusUIChatMessageState,
        text: String?,
        attachment: KusChatAttachment?
    ): KusUIChatMessage.SelfChatMessage = KusUIChatMessage.SelfChatMessage(
        id = "local_${UUID.randomUUID()}",
        text = text,
        attachment = attachment,
        imageUrl = attachment?.getPreviewUrl(),
        createdAt = System.currentTimeMillis(),
        state = state,
        type = if (attachment != null) KusUiChatMessageType.ATTACHMENT else KusUiChatMessageType.TEXT
    )

    internal suspend fun subscribeToTypingIndicators() {
        // Does nothing until a conversation id exists.
        currentConversationId?.let { chatProvider.subscribeToTypingStatus(it) }
    }

    /**
     * Removes by equality: only messages equal to the given ones go, and the rest keep their
     * order.
     */
    fun deleteLocalMessages(messages: List<KusUIChatMessage.SelfChatMessage>) = updateLocalMessages { it - messages.toSet() }

    /**
     * Sends text and attachments as the customer; the first message of a new conversation creates
     * it. The text and each attachment show as local messages until sent, or FAILED for retry.
     */
    fun sendMessage(text: String?, attachments: List<KusUploadAttachment>? = null, action: KusMessageAction? = null) {
        // The offline toast only warns; the message is still queued and sent.
        if (networkConnected.value == false) _showOfflineErrorToast.value = KusEvent(R.string.kus_offline)
        // Attachments get local_ ids and keep their uri as the link, which retryMessage parses
        // back.
        val localMessages = convertToLocalMessagesBlock(
            text, KusUIChatMessageState.PENDING,
            attachments?.map { KusChatAttachment("local_${UUID.randomUUID()}", it.name, it.contentType, it.uri.toString()) }
        )
        // When no local message results, nothing is shown and nothing is sent.
        if (localMessages.isEmpty()) return
        // The pending copies show at once, before the network call.
        updateLocalMessages { it + localMessages }
        _scrollToBottomEvent.value = KusEvent(true)
        viewModelScope.launch {
            // With an id, the message is sent at once; otherwise this message creates the
            // conversation.
            val result = sendLock.withLock {
                currentConversationId?.let {
                    chatMessageRepository.sendMessageWithAttachment(text, action, attachments, it, kbRepository.getLastDeflectionData())
                } ?: createConversation(text, attachments, action)
            }
            if (result is KusResult.Error) {
                // Only this call's messages turn FAILED, matched by equality, so other pending
                // sends keep their state.
                updateLocalMessages { list -> list.map { if (it in localMessages) it.copy(state = KusUIChatMessageState.FAILED) else it } }
                postMessageWithAttachmentsError(result)
            } else {
                // On success the local copies are removed and the repository's messages take their
                // place.
                deleteLocalMessages(localMessages)
            }
        }
    }

    /**
     * Creates the conversation with its title, attributes, default message and assistant, and
     * answers the callback waiting for it (Dranebex.openNewConversationMap).
     */
    private suspend fun createConversation(
        text: String?,
        attachments: List<KusUploadAttachment>?,
        action: KusMessageAction?
    ): KusResult<Any> {
        // Blank or whitespace-only text sends no message, and attributes whose value is null are
        // dropped.
        val result = chatMessageRepository.createConversation(
            title = title,
            messages = listOfNotNull(text?.trim()?.ifEmpty { null }),
            attachments = attachments,
            messageAction = action,
            lastDeflectionData = kbRepository.getLastDeflectionData(),
            attributes = describeAttributes?.attributes?.mapNotNull { (key, value) -> value?.let { key to it } }?.toMap(),
            initialMessages = listOfNotNull(defaultMessage),
            assistantId = assistantId
        )
        if (result is KusResult.Success) {
            // From here on, later sends and every call guarded by the id use this conversation.
            currentConversationId = result.data.first.id
            // remove makes the waiting callback run at most once; it is keyed by the id the screen
            // was opened with.
            Dranebex.openNewConversationMap.remove(safeArgsConversationId)?.invoke(KusResult.Success(result.data.first))
        }
        // Success and error both return to sendMessage, which removes or fails the local messages.
        return result
    }

    /**
     * Sends a FAILED local message again.
     */
    fun retryMessage(message: KusUIChatMessage.SelfChatMessage) {
        // The failed copy is removed first, so the resend adds a single new PENDING copy.
        deleteLocalMessages(listOf(message))
        sendMessage(
            message.text,
            message.attachment?.let { listOf(KusUploadAttachment(it.name.orEmpty(), it.contentType.orEmpty(), Uri.parse(it.link))) }
        )
    }

    /**
     * Sends the customer's typing state; while typing it is resent at most every 3 s.
     */
    fun sendTypingStatus(isTyping: Boolean) {
        // Nothing is sent before a conversation exists.
        val id = currentConversationId ?: return
        val now = System.currentTimeMillis()
        // Example: a start at 1000 ms is sent; one at 2500 ms returns here (1500 < 3000); one at
        // 4200 ms is sent.
        if (isTyping && now - lastTypingSentAt < RESEND_TYPING_STATUS_DELAY) return
        // Typing ended is never throttled, and it resets the clock so the next start is sent at
        // once.
        lastTypingSentAt = if (isTyping) now else 0L
        viewModelScope.launch {
            if (isTyping) chatProvider.sendTypingStatus(id, KusTypingStatus.CUST_TYPING_STARTED) else sendTypingEnded(id)
        }
    }

    fun requestPermission(manifestString: String, permissionCode: Int) {
        _requestPermissionEvent.value = KusEvent(KusPermissionRequest(manifestString, permissionCode))
    }

    fun startIntent(intent: Intent, permissionCode: Int) {
        _startIntentEvent.value = KusEvent(KusIntentRequest(intent, permissionCode))
    }

    /**
     * Sends the action's display text as the message, with the action attached.
     */
    fun sendQuickReply(action: KusMessageAction) = sendMessage(action.displayText, action = action)

    fun answerFeedbackClicked(action: KusMessageAction) = sendQuickReply(action)

    fun kbDeflectFollowupClicked(action: KusMessageAction) = sendQuickReply(action)

    /**
     * A custom object chip carries nothing to send.
     */
    fun kObjectSelected(action: KusKObjectAction) = Unit

    /**
     * Builds the action from the selection's display name and id.
     */
    fun mllOptionSelected(selection: KusMllSelection) = sendQuickReply(KusMessageAction(selection.displayName, selection.id))

    /**
     * Reports the article opened from a deflection.
     */
    fun visitKbArticle(article: KusKbArticle) {
        val id = currentConversationId ?: return
        // Wraps the single article in deflection data for the report.
        viewModelScope.launch { chatProvider.sendArticlesClicked(id, KusKbLastDeflectionData(listOf(article))) }
    }

    /**
     * Rates the chat; follow-up questions then open, else the confirmation.
     */
    fun submitSatisfactionRating(rating: Int, chatSatisfaction: KusUIChatSatisfaction) {
        val id = currentConversationId ?: return
        viewModelScope.launch {
            // A failed submission shows neither the feedback nor the confirmation.
            val result = chatMessageRepository.submitSatisfactionRating(chatSatisfaction.id, rating, id)
            if (result is KusResult.Success) {
                // The repository records the result before the screen decides which dialog to
                // open.
                chatMessageRepository.onSatisfactionReceived(id, result.data)
                val satisfaction = result.data.asUIModel(chatSatisfaction.user)
                if (satisfaction.hasFollowupQuestion) _showSatisfactionFeedback.value = KusEvent(satisfaction)
                else _showSatisfactionConfirmation.value = KusEvent(true)
            }
        }
    }

    /**
     * Marks the newest messages read; without force only when a newer message has arrived.
     */
    fun markRead(force: Boolean = false) {
        val id = currentConversationId ?: return
        // Finds the newest message not sent by the customer and cuts off its last _ segment, so
        // all split parts of one message give the same id; for example, abc_2 gives abc.
        val newest = (chatUiData.value?.chatMessages?.lastOrNull { it is KusUIChatMessage.OtherChatMessage }
            as? KusUIChatMessage.OtherChatMessage)?.id?.substringBeforeLast('_')
        // Without force, it returns when there is no such message or it is already marked; force
        // always goes on, even with a null id.
        if (!force && (newest == null || newest == lastMarkedReadId)) return
        // Recorded before the request runs, so whatever its outcome, the same id is not requested
        // again without force.
        lastMarkedReadId = newest
        viewModelScope.launch { chatMessageRepository.markNewMessagesRead(id, newest, force) }
    }

    fun retryFetchConversation(conversationId: String? = null) {
        viewModelScope.launch { retryFetchConversationBlock(conversationId) }
    }

    /**
     * A user's pull loads the next older page; other calls reload the newest messages.
     */
    fun fetchChatMessages(conversationId: String? = null, userAction: Boolean = false) {
        // With no id, nothing is fetched and the fetching flag is turned off.
        val id = conversationId ?: currentConversationId ?: return run { _isFetchingMessages.value = false }
        _isFetchingMessages.value = true
        viewModelScope.launch {
            // The second argument is true for calls not made by the user.
            chatMessageRepository.fetchChatMessages(id, !userAction)
            // Cleared once the repository call returns.
            _isFetchingMessages.value = false
        }
    }

    fun toggleScrollButton(shouldShow: Boolean) {
        if (!shouldShow) lastSeenIndex = null
        // Hiding clears the new-message text, and showing keeps it only if it was already on.
        // Example: shown with text, hidden, then shown again gives no text.
        _showScrollButton.value = ScrollButtonState(shouldShow, shouldShow && _showScrollButton.value?.shouldShowNewMessageText == true)
    }

    /**
     * observeForever keeps observing until unregisterPoller removes it; onCleared calls that.
     */
    fun registerPoller() = pollerConfigProvider.observeChatRefreshIntervalInMs().observeForever(pollIntervalObserver)

    fun unregisterPoller() {
        pollerConfigProvider.observeChatRefreshIntervalInMs().removeObserver(pollIntervalObserver)
        // Stops the ticks the observer started.
        chatPoller.stop()
    }

    /**
     * The screen is gone: the customer no longer types.
     */
    fun onDestroy() = sendTypingStatus(false)

    /**
     * Removes the forever observer and stops polling when the view model ends.
     */
    override fun onCleared() = unregisterPoller()
}
