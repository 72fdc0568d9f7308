/*
 * Keeps an observable, paged list of conversations from the chat provider and patches it as
 * conversations are created, updated, merged or cleared. fetchConversations loads pages of 100 and
 * merges them by id into the current list. The page counter and the more-pages flag are shared
 * state: a refresh or clear resets both. Each per-conversation update loads the conversation from
 * the provider, changes one field and passes it to addOrReplace, which decides whether it stays in
 * the list. Suspend work runs on the injected dispatcher.
 */
package com.dranebex.ui.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusConversationPreview
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.chat.KusUploadAttachment
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.ui.utils.extensions.addOrReplace
import com.dranebex.ui.utils.extensions.addToStart
import com.dranebex.ui.utils.extensions.remove

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class KusUiConversationRepositoryImpl(
    private val chatProvider: KusChatProvider,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val _conversationList: MutableLiveData<KusResult<List<KusConversation>>> = MutableLiveData()
) : KusUiConversationRepository {

    /**
     * Next 1-based page to request. It advances only after a successful page with non-null data,
     * so a failed page is requested again next time.
     */
    private var pageToFetch = 1
    /**
     * Set to false once a page returns fewer than 100 items. After that, non-refresh fetches
     * return early until a refresh or clear.
     */
    private var morePagesToFetch = true

    override suspend fun fetchConversations(isRefreshing: Boolean): Unit =
        withContext(defaultDispatcher) {
            if (isRefreshing) {
                pageToFetch = 1
                morePagesToFetch = true
                _conversationList.postValue(KusResult.Loading)
            }

            // For example, if page 1 returned 40 items, the flag is false and a later load-more
            // call does nothing.
            if (!morePagesToFetch) {
                return@withContext
            }

            // The map is keyed by id, so a refetched or repeated conversation replaces its entry
            // instead of duplicating it. Insertion order is kept, so existing entries hold their
            // place and new ones go at the end. A refresh starts from none: the Loading posted
            // above may not have reached the value yet.
            val currentConversations = mutableMapOf<String, KusConversation>().apply {
                if (!isRefreshing) {
                    putAll(_conversationList.value?.dataOrNull?.map { it.id to it }
                        ?: emptyList())
                }
            }

            try {
                // Conversations are fetched in pages of 100
                val conversationResult =
                    chatProvider.fetchConversations(pageToFetch, 100)

                // Loading is posted again after the provider answers and is followed at once by
                // the result. Observers may see only the later value.
                _conversationList.postValue(KusResult.Loading)

                // A non-success result, such as an Error, is posted as is in place of the list,
                // and paging state is left unchanged.
                when (conversationResult) {
                    is KusResult.Success -> {
                        // A Success with null data posts nothing and leaves the page counter as it
                        // was.
                        conversationResult.dataOrNull?.let { newConversations ->
                            newConversations.forEach { currentConversations[it.id] = it }

                            _conversationList.postValue(
                                KusResult.Success(currentConversations.values.toList())
                            )

                            // For example, 100 items on page 1 gives pageToFetch 2 with more pages
                            // still expected. Then 37 items on page 2 gives pageToFetch 3 and
                            // stops paging.
                            pageToFetch++
                            if (newConversations.size < 100) {
                                morePagesToFetch = false
                            }
                        }
                    }

                    else -> _conversationList.postValue(conversationResult)
                }
            } catch (exception: Exception) {
                // Exceptions thrown by the provider are turned into an Error result, so the
                // caller's coroutine does not see them.
                _conversationList.postValue(KusResult.Error(exception))
            }
        }

    override fun observeConversations(): LiveData<KusResult<List<KusConversation>>> =
        _conversationList

    override suspend fun createConversation(
        title: String?,
        messages: List<String>?,
        attachments: List<KusUploadAttachment>?,
        messageAction: KusMessageAction?,
        lastDeflectionData: KusKbLastDeflectionData?,
        attributes: Map<String, Any?>?,
        initialMessages: List<String>?,
        assistantId: String?
    ) = withContext(defaultDispatcher) {
        chatProvider.createConversation(
            title,
            messages,
            attachments,
            messageAction,
            lastDeflectionData,
            attributes,
            initialMessages,
            assistantId
        ).also { result ->
            if (result is KusResult.Success) {
                // The created conversation is the first element of the successful result's data.
                // The whole provider result is returned to the caller either way.
                _conversationList.addToStart(result.data.first)
            }
        }
    }

    override suspend fun onConversationMerged(
        oldConversation: KusConversation,
        newConversation: KusConversation
    ): Unit =
        withContext(defaultDispatcher) {
            // Both conversation arguments are ignored: the list is rebuilt by refetching from page
            // 1.
            fetchConversations(true)
        }

    override suspend fun addAgent(conversationId: String, agent: KusUser) =
        withContext(defaultDispatcher) {
            // On failure the provider's result is returned and the list is left untouched.
            val result = getConversation(conversationId)
            if (result is KusResult.Success) {
                val conversation = result.data
                // Null users start as an empty set. The object from the provider is changed in
                // place and then written back to the list.
                val users = conversation.users?.toMutableSet() ?: mutableSetOf()
                users.add(agent)
                conversation.users = users

                addOrReplace(conversation)
            }
            result
        }

    override suspend fun updateLastMessageAt(conversationId: String, lastMessageAt: Long): Unit =
        withContext(defaultDispatcher) {
            // The same fetch-modify-reinsert pattern as addAgent, except nothing is returned and
            // failures are dropped silently.
            val result = getConversation(conversationId)
            if (result is KusResult.Success) {
                result.data.lastMessageAt = lastMessageAt
                addOrReplace(result.data)
            }
        }

    override suspend fun updateUnreadCount(conversationId: String, unreadCount: Int): Unit =
        withContext(defaultDispatcher) {
            val result = getConversation(conversationId)
            if (result is KusResult.Success) {
                result.data.unreadMessageCount = unreadCount
                addOrReplace(result.data)
            }
        }

    override suspend fun updatePreview(
        conversationId: String,
        preview: KusConversationPreview?
    ): Unit =
        withContext(defaultDispatcher) {
            val result = getConversation(conversationId)
            if (result is KusResult.Success) {
                result.data.preview = preview
                addOrReplace(result.data)
            }
        }

    override suspend fun addOrReplace(conversation: KusConversation): Unit =
        withContext(defaultDispatcher) {
            // Chat settings are read on every call. When history is off, a closed conversation
            // with zero unread messages is dropped from the list instead of shown.
            when {
                (chatProvider.getChatSettings().dataOrNull?.noHistory == true &&
                        conversation.isConversationClosed &&
                        conversation.unreadMessageCount == 0) -> {
                    _conversationList.remove(conversation)
                }
                else -> {
                    _conversationList.addOrReplace(conversation)
                }
            }
        }

    override fun clear() {
        pageToFetch = 1
        morePagesToFetch = true
        // Unlike a refresh, clear posts an empty Success rather than Loading. It is not
        // suspending, so the paging reset happens on the caller's thread.
        _conversationList.postValue(KusResult.Success(emptyList()))
    }

    private suspend fun getConversation(id: String): KusResult<KusConversation> =
        chatProvider.getConversation(id)
}
