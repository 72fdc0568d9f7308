/*
 * Keeps the chat screen's display list for one current conversation and publishes it through
 * LiveData, along with that conversation and an agent typing indicator. Messages fetched or
 * received from the chat provider are first split into display parts by splitMessages and
 * getSplitMessage, then used to replace, prepend to or merge into the shared list. Each list write
 * holds msgLock and posts a copy. Paging to older messages moves through PagingStep: pubnub pages,
 * then historical pages, then stop. Incoming messages, satisfactions and typing events are applied
 * only when their id matches the current conversation, which fetchCurrentConversation,
 * setCurrentConversationFromId or createConversation must set first.
 */
package com.dranebex.ui.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusSatisfactionNetworkPostBody
import com.dranebex.core.models.chat.KusTypingIndicator
import com.dranebex.core.models.chat.KusUploadAttachment
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.models.pubnub.KusPresenceEvent
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.model.KusSplitChatMessage
import com.dranebex.ui.model.asSplitMessage
import com.dranebex.ui.model.isAgentTyping
import com.dranebex.ui.model.splitMessageIDtoChatMessageID
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Base implementation of [KusUiChatMessageRepository].
 * Consumes a [KusChatProvider] to work with [KusSplitChatMessage] to populate screens
 */
internal class KusUiChatMessageRepositoryImpl(
    private val chatProvider: KusChatProvider,
    private val conversationRepository: KusUiConversationRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val _chatMessages: MutableList<Any> = mutableListOf(),
    private val _chatMessagesList: MutableLiveData<KusResult<out Any?>> =
        MutableLiveData(),
    private var _currentConversation: KusResult<KusConversation> =
        KusResult.Loading,
    private var _currentConversationLiveData:
        MutableLiveData<KusResult<KusConversation>> =
        MutableLiveData(KusResult.Loading),
    private val _agentTypingIndicator: MutableLiveData<KusTypingIndicator?> =
        MutableLiveData(),
    private var _agentTypingIndicatorTimer: Timer = Timer(),
    private var pagingStep: PagingStep = PagingStep.PUBNUB_INITIAL,
    private var containsFirstMessage: Boolean = false
) : KusUiChatMessageRepository {
    /**
     * msgLock guards _chatMessages. Readers copy the list under it, and every writer changes the
     * list and posts it under it. The posted Success wraps a snapshot, so observers never see the
     * list change under them.
     */
    private val msgLock = Mutex()

    /**
     * Stores whatever the provider returns, including an error, as the current conversation. After
     * a failed fetch isCurrentConversation is false for every id, so incoming events are dropped
     * until a later fetch succeeds.
     */
    override suspend fun fetchCurrentConversation(
        conversationId: String
    ): KusResult<KusConversation> =
        withContext(defaultDispatcher) {
            val result = chatProvider.fetchConversation(conversationId)
            updateCurrentConversation(result)
            return@withContext result
        }

    override fun getCurrentConversationLiveData(): LiveData<KusResult<KusConversation>> =
        _currentConversationLiveData

    /**
     * The field is written at once, so isCurrentConversation sees the new value right away. The
     * LiveData copy is delivered later through postValue, and when several posts happen before
     * delivery, observers get only the last one.
     */
    private fun updateCurrentConversation(result: KusResult<KusConversation>) {
        _currentConversation = result
        _currentConversationLiveData.postValue(result)
    }

    /**
     * A conversation with another id is ignored, even when its data is newer.
     */
    override suspend fun updateIfCurrentConversation(conversation: KusConversation) =
        withContext(defaultDispatcher) {
            if (isCurrentConversation(conversation.id)) {
                updateCurrentConversation(KusResult.Success(conversation))
            }
        }

    /**
     * Only the source object is posted, and only when the current conversation is the merge
     * source.
     */
    override fun onConversationMerged(
        source: KusConversation,
        target: KusConversation
    ) {
        if (isCurrentConversation(source.id)) {
            updateCurrentConversation(KusResult.Success(source))
        }
    }

    /**
     * Resets paging so the next fetch starts again from the pubnub stage.
     */
    override fun onCustomerDeleted() {
        pagingStep = PagingStep.PUBNUB_INITIAL

        (_currentConversation as? KusResult.Success)?.data?.isConversationDeleted = true
        // Sets the deleted flag on the stored conversation object itself and reposts the same
        // result. When the current result is Loading or Error, it is reposted unchanged.
        updateCurrentConversation(_currentConversation)

        // This function does not suspend, so clearing runs in a separate coroutine that is not
        // awaited and may finish after it returns.
        CoroutineScope(defaultDispatcher).launch { clearChatMessages() }
        _agentTypingIndicator.postValue(null)
    }

    /**
     * For example "" gives false, "new_42" false, "-1" false and "abc" true.
     */
    override fun isValidConversationId(id: String): Boolean =
        id.isNotBlank() && !id.startsWith("new") && id != "-1"

    /**
     * The list is emptied and Loading is posted before the network fetch, so the screen does not
     * show the previous conversation while this one loads.
     */
    override suspend fun setCurrentConversationFromId(
        conversationId: String
    ) {
        clearChatMessages()
        updateCurrentConversation(KusResult.Loading)
        withContext(defaultDispatcher) {
            val result = chatProvider.fetchConversation(conversationId)
            updateCurrentConversation(result)
            // Runs even when the conversation fetch failed. Messages are still requested for the
            // id, but later incoming events are ignored because isCurrentConversation is false.
            fetchChatMessages(conversationId, true)
        }
    }

    /**
     * With refresh, reloads the newest page and replaces the list. Without it, loads one older
     * page before the first item in the list and advances pagingStep.
     */
    override suspend fun fetchChatMessages(
        conversationId: String?,
        refresh: Boolean
    ): Unit = withContext(defaultDispatcher) {
        if (refresh) {
            // True for both null and blank ids, because null?.isBlank() is null and null != false.
            // The list is left as it was.
            if (conversationId?.isBlank() != false) {
                return@withContext
            }

            // Clears the list, which posts Loading, and restarts paging so the next non-refresh
            // call asks pubnub for messages before the new oldest item.
            clearChatMessages()
            pagingStep = PagingStep.PUBNUB_INITIAL
            val result = chatProvider.fetchInitialMessages(conversationId)

            if (result is KusResult.Success) {
                val pubnubMessages = processMessages(result)
                replaceChatMessages(pubnubMessages)
            } else {
                // A failed refresh posts the error and leaves the list empty.
                _chatMessagesList.postValue(result)
            }
        } else {
            // DONE_FETCHING stays until a refresh, clear or onCustomerDeleted resets pagingStep.
            if (pagingStep == PagingStep.DONE_FETCHING) {
                return@withContext
            }

            when (pagingStep) {
                PagingStep.PUBNUB_INITIAL, PagingStep.PUBNUB -> {
                    // Anchors the request on the current first item's time token and creation
                    // time, so each page reaches further back than the oldest item shown.
                    val latestPubnubResult =
                        chatProvider.fetchLatestSurroundingPubnubMessages(
                            conversationId,
                            getFirstMsgPubnubTimeToken(),
                            getFirstMsgCreatedAt(),
                            null
                        )
                    if (latestPubnubResult is KusResult.Success) {
                        val pubnubMessages = processMessages(latestPubnubResult)

                        // Posts a copy even when the page is empty, so observers get the unchanged
                        // list again.
                        prependChatMessages(pubnubMessages)
                        // An empty pubnub page means pubnub has nothing older, so the next call
                        // moves to the historical source.
                        if (pubnubMessages.isEmpty()) {
                            pagingStep = PagingStep.HISTORICAL
                        } else {
                            pagingStep = PagingStep.PUBNUB
                        }
                    } else {
                        // A failed pubnub page also moves on to historical instead of retrying
                        // pubnub.
                        pagingStep = PagingStep.HISTORICAL
                    }
                }
                PagingStep.HISTORICAL -> {
                    // Historical pages are anchored only on the first item's creation time.
                    val historicalResult =
                        chatProvider.fetchHistoricalMessages(
                            conversationId,
                            getFirstMsgCreatedAt(),
                            null
                        )
                    if (historicalResult is KusResult.Success) {
                        val historicalMessages =
                            processMessages(historicalResult)
                        if (historicalMessages.isNotEmpty()) {
                            prependChatMessages(historicalMessages)
                        } else {
                            // An empty historical page ends paging, and nothing is posted for it.
                            pagingStep = PagingStep.DONE_FETCHING
                        }
                    } else {
                        pagingStep = PagingStep.DONE_FETCHING
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Keeps the input order. Each KusChatMessage becomes its split parts in place and every other
     * item is kept as it is.
     */
    private suspend fun processMessages(
        success: KusResult.Success<List<Any>>
    ): List<Any> {
        val listToAdd: MutableList<Any> = mutableListOf()
        success.data.forEach {
            if (it is KusChatMessage) {
                // The size check counts raw items in the page, before splitting. For example, a
                // page of 40 items that holds an "initial-in" message sets the flag, and a page of
                // 100 does not.
                if (it.directionType?.startsWith(
                        "initial"
                    ) == true &&
                    success.data.size < 100
                ) {
                    containsFirstMessage = true
                }
                val splitMessages = splitMessages(it)
                listToAdd.addAll(splitMessages)
            } else {
                listToAdd.add(it)
            }
        }
        return listToAdd
    }

    /**
     * Splits one message into display parts. A body with more than 10 tags gives one part per
     * leftover attachment, then one part per paragraph or blockquote. Any other valid message is
     * split by [KusSplitMessagesBlock]; an invalid one gives an empty list.
     */
    internal suspend fun splitMessages(
        message: KusChatMessage
    ): List<KusSplitChatMessage> =
        withContext(defaultDispatcher) {
            // Counts every tag-like match. For example, "<p>a</p><p>b</p>" gives 4, which stays on
            // the other branch. A null body gives 0.
            val splitMessages = mutableListOf<KusSplitChatMessage>()
            val htmlBlocksNo =
                "<[^>]*>".toRegex().findAll(message.body ?: "").count()

            if (htmlBlocksNo > 10) {
                // Each image tag found in the body is reduced to its URL by getImageSubstring.
                // This list is used to tell which attachments the body already shows.
                val imageUrls =
                    imageRegex.findAll(message.body ?: "")
                        .map { getImageSubstring(it.value) }
                        .toList()
                // Keeps only attachments whose preview URL equals none of the image URLs in the
                // body.
                val excessiveAttachments =
                    message.attachments
                        ?.filterNot { attachment ->
                            imageUrls.any { attachment.getPreviewUrl() == it }
                        }
                        .orEmpty()

                // Leftover attachments come first, with indices starting at htmlBlocksNo. With 12
                // tags and 2 leftovers their ids end in _12 and _13.
                if (excessiveAttachments.isNotEmpty()) {
                    splitMessages +=
                        excessiveAttachments.mapIndexed { index, attachment ->
                            getSplitMessage(
                                message,
                                attachment.getPreviewUrl(),
                                index + htmlBlocksNo
                            )
                        }
                }

                // The lookbehind keeps each closing tag at the end of its own chunk. Text after
                // the last one becomes a final chunk, which may be empty. For example,
                // "<p>a</p><p>b</p>" gives "<p>a</p>", "<p>b</p>" and "".
                val bodySplits =
                    (message.body ?: "").split("(?<=</p>|</blockquote>)".toRegex())

                var imageMatchIndex = 0
                // mapIndexed runs in full before the += adds its result, so splitMessages.size
                // here is the number of attachment parts. With 12 tags and 2 attachment parts the
                // body parts get indices 14, 15 and so on, which never clash with the attachment
                // ids.
                splitMessages += bodySplits.mapIndexed { index, text ->
                    val startIndex = text.indexOf("<img")

                    // Use the image of the block if present, else fall back to the matching attachment
                    getSplitMessage(
                        message,
                        text,
                        htmlBlocksNo + splitMessages.size + index,
                        when {
                                // The counter goes up for each chunk holding "<img", including
                                // chunks whose tag yields a URL. The third such chunk therefore
                                // falls back to attachment index 2. getOrElse gives null when
                                // there are not that many attachments.
                                startIndex != -1 -> {
                                    // The nth block with an <img> falls back to the nth attachment
                                    // when its tag holds no URL.
                                    imageMatchIndex++
                                    imageRegex.find(text, startIndex)?.let {
                                        getImageSubstring(it.value)
                                    } ?: message.attachments?.getOrElse(
                                        imageMatchIndex - 1,
                                        { null }
                                    )?.getPreviewUrl()
                                }
                                else -> null
                            }
                    )
                }
            } else if (message.isValid()) {
                // Messages with 10 tags or fewer are handed to KusSplitMessagesBlock, with this
                // repository passed in.
                splitMessages.addAll(KusSplitMessagesBlock(message, this@KusUiChatMessageRepositoryImpl)())
            }
            // An invalid message with 10 or fewer tags adds nothing, so the result is an empty
            // list.
            splitMessages
        }

    /**
     * Backslashes are removed first, so escaped markup such as src=\"...\" still matches. Returns
     * the first URL found, or null.
     */
    internal fun getImageSubstring(imageMarkup: String): String? {
        return urlRegex.find(imageMarkup.replace("\\", ""))?.value
    }

    internal suspend fun getSplitMessage(
        chatMessage: KusChatMessage,
        messageBody: String?,
        index: Int,
        sharedImage: String? = null
    ): KusSplitChatMessage {
        // Ids are the message id plus the part index, for example "abc_3". addOrIgnoreChatMessage
        // removes duplicates by this id, so a repeat delivery of a message is skipped only when it
        // splits into the same indices.
        val id = "${chatMessage.id}_$index"
        // A message with no sender is shown as the organisation, built from chat settings. The
        // sender stays null when the settings are unavailable.
        val sentByUser = chatMessage.sentByUser ?: getOrgAsUser()

        return chatMessage.asSplitMessage(
            id,
            messageBody,
            previewUrl = sharedImage,
            user = sentByUser
        )
    }

    /**
     * Throws if the indices fall outside the text, as String.substring does.
     */
    internal fun getSubstring(text: String, fromIndex: Int, endIndex: Int): String? = text.getSubstring(fromIndex, endIndex)

    private fun String.getSubstring(startIndex: Int, lastIndex: Int): String? =
        this
            .substring(startIndex, lastIndex)
            .trim()
            .takeUnless {
                it.isBlank() || Regex("^[\\s\u200b\u200c\u200d\ufeff]*$").matches(it)
            }

    /**
     * Returning false means the message belongs to no current conversation. Returning true means
     * it was handled, even when nothing was added.
     */
    override suspend fun addOrIgnoreChatMessage(
        conversationId: String?,
        chatMessage: KusChatMessage
    ): Boolean {
        // Messages in these two directions are reported as handled and never enter the list.
        if (chatMessage.directionType == "initial-out" ||
            chatMessage.directionType == "followup-out"
        ) {
            return true
        }

        // A message for the conversation this one was merged into is reported as handled but not
        // shown.
        if (isMergedWith(conversationId)) {
            return true
        }

        if (!isCurrentConversation(conversationId)) {
            return false
        }

        return withContext(defaultDispatcher) {
            // The suspending splitMessages runs without holding the lock; the list is then copied
            // and written back under one lock, so no item another writer added meanwhile is lost.
            val newParts = splitMessages(chatMessage)
            msgLock.withLock {
                val initialListCopy = _chatMessages.toMutableList()
                var hasNewMessages = false

                // initialListCopy grows as parts are added, so a part is skipped if its id is
                // already in the list or was added earlier in this same call.
                newParts.forEach { messageToAdd ->
                    if (initialListCopy.none {
                            it is KusSplitChatMessage &&
                                it.id == messageToAdd.id
                        }
                    ) {
                        hasNewMessages = true
                        initialListCopy.add(messageToAdd)
                    }
                }

                // Nothing is posted when every part was already present.
                if (!hasNewMessages) {
                    return@withLock
                }

                // Split messages sorted by time ascending, followed by all other items
                _chatMessages.clear()
                // Satisfactions and other non-split items always end up after every split part,
                // whatever place they had before.
                _chatMessages.addAll(
                    initialListCopy.filterIsInstance<KusSplitChatMessage>()
                        .sortedWith(AddOrIgnoreChatMessageComparator())
                )
                _chatMessages.addAll(initialListCopy.filter { it !is KusSplitChatMessage })

                _chatMessagesList.postValue(KusResult.Success(_chatMessages.toList()))
            }
            true
        }
    }

    /**
     * Collects the chat message ids of agent parts at or after the time token of messageId, and
     * the last satisfaction at or after that token, then marks them read through the provider.
     */
    override suspend fun markNewMessagesRead(
        conversationId: String?,
        messageId: String?,
        force: Boolean
    ) {
        val ids = mutableListOf<String>()
        var lastSatisfaction = ""

        // A null id returns before any provider call, even when force is true.
        if (messageId == null || conversationId == null) {
            return
        }
        val timeTokenMap =
            chatProvider.getTimeTokenMap(listOf(messageId))

        // When no time token is found this is 0, so every agent part and satisfaction that has a
        // time token qualifies.
        val timeToken = timeTokenMap?.values?.firstOrNull() ?: 0L
        val chatConversation = chatProvider.getConversation(conversationId)

        // Synchronize copy
        val chatMessagesCopy = msgLock.withLock { _chatMessages.toMutableList() }

        chatMessagesCopy.forEach { message ->
            when {
                (message is KusSplitChatMessage) && (message.direction == KusChatMessageDirection.AGENT) -> {
                    // Agent parts with no time token, or whose chat message id is blank, are
                    // skipped.
                    if (message.timetoken?.let { it >= timeToken } == true &&
                        message.splitMessageIDtoChatMessageID().isNotBlank()
                    ) {
                        ids.add(message.splitMessageIDtoChatMessageID())
                    }
                }
                (message is KusSatisfaction) -> {
                    // Later qualifying satisfactions overwrite earlier ones, so the last one in
                    // list order is kept.
                    if (message.timetoken >= timeToken) {
                        lastSatisfaction = message.id
                    }
                }
                else -> { }
            }
        }

        // For example, the conversation reports 5 unread but only 3 ids were collected. The
        // fallback below then ignores the time token altogether.
        val unreadCount =
            chatConversation.dataOrNull?.unreadMessageCount ?: 0
        // If the conversation reports more unread messages than were collected, sends every agent
        // part's id and the last satisfaction in the list instead.
        if (unreadCount > ids.size) {
            ids.clear()
            ids +=
                chatMessagesCopy.filterIsInstance<KusSplitChatMessage>()
                    .filter {
                        it.direction == KusChatMessageDirection.AGENT
                    }
                    .map { it.splitMessageIDtoChatMessageID() }
                    .filter { it.isNotEmpty() }

            lastSatisfaction =
                chatMessagesCopy.filterIsInstance<KusSatisfaction>()
                    .lastOrNull()
                    ?.id ?: ""
        }
        // With force and nothing collected, markRead is still called with an empty list and an
        // empty satisfaction id.
        if (ids.isNotEmpty() || lastSatisfaction.isNotEmpty() || force) {
            chatProvider.markRead(
                conversationId,
                ids,
                lastSatisfaction
            )
        }
    }

    /**
     * The list is cleared, which posts Loading, before the request. Only the bodies of
     * initialMessages are sent to the conversation repository.
     */
    override suspend fun createConversation(
        title: String?,
        messages: List<String>?,
        attachments: List<KusUploadAttachment>?,
        messageAction: KusMessageAction?,
        lastDeflectionData: KusKbLastDeflectionData?,
        attributes: Map<String, Any>?,
        initialMessages: List<KusInitialMessage>?,
        assistantId: String?
    ): KusResult<Pair<KusConversation, List<KusChatMessage>>> =
        withContext(defaultDispatcher) {
            clearChatMessages()
            val result =
                conversationRepository.createConversation(
                    title,
                    messages,
                    attachments,
                    messageAction,
                    lastDeflectionData,
                    attributes,
                    initialMessages?.map { it.body },
                    assistantId
                )
            // On success the new conversation becomes current before any list is posted, so
            // incoming events for it are accepted from this point on.
            if (result is KusResult.Success) {
                updateCurrentConversation(KusResult.Success(result.data.first))
                chatProvider.sendPresenceActivity(KusPresenceEvent.ONLINE)
                val initialMessagesList = mutableListOf<Any>()

                // An explicit assistantId takes priority. Otherwise the one from chat settings is
                // used, if the settings load.
                val resolvedAssistantId =
                    assistantId ?: chatProvider.getChatSettings().dataOrNull?.assistantId()
                // When an assistant id resolves, its initial messages are fetched from the
                // provider and the initialMessages argument is not shown.
                if (resolvedAssistantId != null) {
                    initialMessagesList.addAll(
                        getInitialMessages(resolvedAssistantId)
                    )
                } else {
                    // These are built without an id and with createdAt 0.
                    initialMessages?.let {
                        initialMessagesList.addAll(it.map { it.asSplitMessage() })
                    }
                }

                initialMessagesList.addAll(
                    result.data
                        .second
                        .map {
                            splitMessages(it)
                        }
                        .flatten()
                )

                // Initial messages come first, then the split parts of the messages the server
                // returned.
                replaceChatMessages(initialMessagesList)
            } else if (result is KusResult.Error) {
                // A result that is neither Success nor Error leaves the Loading posted by
                // clearChatMessages.
                _chatMessagesList.postValue(result)
            }
            result
        }

    /**
     * False while the current conversation is Loading or Error.
     */
    private fun isCurrentConversation(
        conversationId: String?
    ): Boolean {
        val result = _currentConversation
        return result is KusResult.Success &&
            result.data.id == conversationId
    }

    /**
     * True when the current conversation's mergedTo equals the given id.
     */
    private fun isMergedWith(conversationId: String?): Boolean {
        val result = _currentConversation
        return result is KusResult.Success &&
            result.data.mergedTo == conversationId
    }

    /**
     * Returns null when chat settings cannot be loaded.
     */
    override suspend fun getOrgAsUser(): KusUser? {
        val chatSettings = chatProvider.getChatSettings().dataOrNull
        return chatSettings?.let { settings ->
            KusUser(
                displayName = settings.teamName,
                avatarUrl = settings.teamIconUrl
            )
        }
    }

    /**
     * Only the rating goes into the post body. The comment is passed to the provider on its own.
     */
    override suspend fun submitSatisfactionRating(
        conversationId: String,
        rating: Int,
        comment: String?
    ): KusResult<KusSatisfaction> {
        val newSatisfaction =
            KusSatisfactionNetworkPostBody(rating = rating)
        return chatProvider.submitSatisfactionForm(
            conversationId,
            newSatisfaction,
            comment
        )
    }

    /**
     * Returns false, and adds nothing, for a conversation that is not current.
     */
    override suspend fun onSatisfactionReceived(
        conversationId: String,
        satisfaction: KusSatisfaction
    ): Boolean =
        withContext(defaultDispatcher) {
            if (!isCurrentConversation(conversationId)) {
                return@withContext false
            }
            addSatisfaction(satisfaction)
            true
        }

    /**
     * Appends to the end without checking ids, so a satisfaction received twice appears twice.
     */
    private suspend fun addSatisfaction(satisfaction: KusSatisfaction) {
        msgLock.withLock {
            _chatMessages.add(satisfaction)
            _chatMessagesList.postValue(KusResult.Success(_chatMessages.toList()))
        }
    }

    /**
     * The id is not used. Every caller gets the same shared LiveData.
     */
    override suspend fun observeChatMessages(
        conversationId: String?
    ): LiveData<KusResult<out Any?>> {
        return _chatMessagesList
    }

    override suspend fun sendMessageWithAttachment(
        message: String?,
        messageAction: KusMessageAction?,
        attachments: List<KusUploadAttachment>?,
        conversationId: String?,
        lastDeflectionData: KusKbLastDeflectionData?
    ): KusResult<KusChatMessage> =
        withContext(defaultDispatcher) {
            val result =
                chatProvider.sendMessageWithAttachments(
                    message,
                    messageAction,
                    attachments,
                    conversationId,
                    lastDeflectionData = lastDeflectionData
                )
            // The sent message goes through the same filters as incoming ones, so an "initial-out"
            // or "followup-out" message is not added.
            if (result is KusResult.Success) {
                addOrIgnoreChatMessage(
                    conversationId,
                    result.data
                )
            }
            result
        }

    /**
     * The id is not used. One indicator is shared by all callers.
     */
    override fun observeAgentTypingIndicator(
        conversationId: String
    ): LiveData<KusTypingIndicator?> {
        return _agentTypingIndicator
    }

    override fun updateAgentTyping(
        conversationId: String,
        typingIndicator: KusTypingIndicator
    ) {
        if (isCurrentConversation(conversationId)) {
            resetAgentTypingTimer(typingIndicator)
        }
    }

    /**
     * Each event cancels the previous timer. Only a typing event starts a new 5 s timer that posts
     * null. Any other indicator stays posted until the next event. For example, typing events at 0
     * s and 3 s clear the indicator at 8 s.
     */
    private fun resetAgentTypingTimer(typingIndicator: KusTypingIndicator?) {
        if (typingIndicator == null) {
            return
        }

        try {
            // A Timer cannot be scheduled again once cancelled, which is why a new one is made
            // below.
            _agentTypingIndicatorTimer.cancel()
            _agentTypingIndicator.postValue(typingIndicator)
            if (typingIndicator.isAgentTyping()) {
                _agentTypingIndicatorTimer = Timer()
                _agentTypingIndicatorTimer.schedule(
                    object : TimerTask() {
                        override fun run() {
                            _agentTypingIndicator.postValue(null)
                        }
                    },
                    5000L
                )
            }
        } catch (e: Exception) {
            // Failures are logged and not rethrown, so a timer error never reaches the caller.
            KusLog.kusLogError(
                "Error while cancelling _agentTypingIndicatorTimer",
                e
            )
        }
    }

    /**
     * Works like onCustomerDeleted, but posts Loading as the current conversation. Clearing the
     * list is also asynchronous and not awaited here.
     */
    override fun clear() {
        pagingStep = PagingStep.PUBNUB_INITIAL
        updateCurrentConversation(KusResult.Loading)
        CoroutineScope(defaultDispatcher).launch { clearChatMessages() }
        _agentTypingIndicator.postValue(null)
    }

    /**
     * Returns null when the list is empty or starts with an item of another type. The pubnub
     * request is then made with no anchor.
     */
    private suspend fun getFirstMsgPubnubTimeToken(): Long? {
        return when (val firstItem = msgLock.withLock { _chatMessages.firstOrNull() }) {
            is KusSplitChatMessage -> firstItem.timetoken
            is KusSatisfaction -> firstItem.timetoken
            else -> null
        }
    }

    private suspend fun getFirstMsgCreatedAt(): Long? {
        // A satisfaction has no creation time, so its time token is divided by 10000. For example,
        // 17000000000000000 gives 1700000000000.
        return when (val firstItem = msgLock.withLock { _chatMessages.firstOrNull() }) {
            is KusSplitChatMessage -> firstItem.createdAt
            is KusSatisfaction -> firstItem.timetoken / 10000
            else -> null
        }
    }

    /**
     * A failed provider call gives an empty list and not an error.
     */
    override suspend fun getInitialMessages(assistantId: String): List<KusSplitChatMessage> =
        withContext(defaultDispatcher) {
            val result = chatProvider.getInitialMessages(assistantId)

            return@withContext buildList {
                if (result is KusResult.Success) {
                    for (initialMsg in result.data) {
                        addAll(splitMessages(initialMsg))
                    }
                }
            }
        }

    /**
     * Each conversion loads chat settings again through getOrgAsUser.
     */
    private suspend fun KusInitialMessage.asSplitMessage(): KusSplitChatMessage =
        KusSplitChatMessage(
            body = body,
            direction = direction,
            createdAt = 0L,
            sentByUser = getOrgAsUser()
        )

    /**
     * Stages of backward paging, in the order fetchChatMessages moves through them. A refresh,
     * clear or onCustomerDeleted resets it to PUBNUB_INITIAL.
     */
    enum class PagingStep {
        PUBNUB_INITIAL,
        PUBNUB,
        HISTORICAL,
        DONE_FETCHING
    }

    /**
     * Posts Loading and not an empty Success. Observers keep seeing Loading until a later replace,
     * prepend or merge posts a list.
     */
    private suspend fun clearChatMessages() {
        msgLock.withLock {
            _chatMessagesList.postValue(KusResult.Loading)
            _chatMessages.clear()
        }
    }

    /**
     * A null or empty list posts an empty Success, unlike clearChatMessages, which posts Loading.
     */
    private suspend fun replaceChatMessages(list: List<Any>?) {
        msgLock.withLock {
            _chatMessages.clear()
            if (!list.isNullOrEmpty()) {
                _chatMessages.addAll(list)
            }
            _chatMessagesList.postValue(KusResult.Success(_chatMessages.toList()))
        }
    }

    /**
     * Inserts at the front, keeping the order of the list, and posts even when the list is empty.
     */
    private suspend fun prependChatMessages(list: List<Any>?) {
        msgLock.withLock {
            if (!list.isNullOrEmpty()) {
                _chatMessages.addAll(0, list)
            }
            _chatMessagesList.postValue(KusResult.Success(_chatMessages.toList()))
        }
    }
}
