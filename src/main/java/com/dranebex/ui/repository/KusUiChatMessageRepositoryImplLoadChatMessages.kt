package com.dranebex.ui.repository

import com.dranebex.core.models.KusResult
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.repository.KusUiChatMessageRepositoryImpl.PagingStep

/**
 * Calls the CORE API to fetch more chat messages in the current active conversation.
 *
 * @param isRefreshing If true, it refreshes all the chat messages from the server
 * @param conversationId Identifier for the conversation of which the messages will be fetched
 */
internal suspend fun KusUiChatMessageRepositoryImpl.loadChatMessages(
    isRefreshing: Boolean,
    conversationId: String,
) {
    if (isRefreshing) {
        // A refresh always restarts paging from the most recent page.
        pagingStep = PagingStep.PUBNUB_INITIAL
    }
    when (pagingStep) {
        PagingStep.PUBNUB_INITIAL -> {
            // Cleared here and read after processing to decide whether paging can stop.
            containsFirstMessage = false
            KusLog.kusLogDebug("KusUiChatMessageRepository fetching recent messages")
            val result = chatProvider.fetchChatMessages(
                conversationId,
                1,
                100,
            )
            //Continue processing chat messages depending on the result success value
            when (result) {
                is KusResult.Success -> {
                    val newMessageList = processMessages(result)
                    // Only the first page replaces the list; later pages are prepended as older
                    // messages.
                    replaceChatMessages(newMessageList)
                    KusLog.kusLogDebug("KusUiChatMessageRepository fetched ${newMessageList.size} messages during $pagingStep")
                }
                is KusResult.Error -> {
                    _chatMessagesList.postValue(result)
                    return
                }
                else -> return
            }
            pagingStep = when {
                containsFirstMessage -> PagingStep.DONE_FETCHING
                // A full page of 100 may mean more recent messages remain.
                result.dataOrNull?.size == 100 -> PagingStep.PUBNUB
                else -> PagingStep.HISTORICAL // a partial page means no more recent messages; continue with historical ones
            }
            fetchChatMessages(conversationId)
        }
        PagingStep.PUBNUB -> {
            // Without a time token for the first loaded message, recent paging cannot continue, so
            // fall back to historical fetching.
            val startTimeToken = getFirstMsgPubnubTimeToken()
            if (startTimeToken == null) {
                pagingStep = PagingStep.HISTORICAL
                fetchChatMessages(conversationId)
                return
            }
            KusLog.kusLogDebug("KusUiChatMessageRepository fetching recent messages with startTimeToken $startTimeToken")
            val result = chatProvider.fetchChatMessages(
                conversationId,
                1,
                100,
                startTimeToken,
            )
            when (result) {
                is KusResult.Success -> {
                    val newMessageList = processMessages(result)
                    prependChatMessages(newMessageList)
                    KusLog.kusLogDebug("KusUiChatMessageRepository fetched ${newMessageList.size} messages during $pagingStep")
                }
                is KusResult.Error -> {
                    _chatMessagesList.postValue(result)
                    return
                }
                else -> return
            }
            pagingStep = when {
                containsFirstMessage -> PagingStep.DONE_FETCHING
                result.dataOrNull?.size == 100 -> PagingStep.PUBNUB
                else -> PagingStep.HISTORICAL
            }
            fetchChatMessages(conversationId)
        }
        PagingStep.HISTORICAL -> {
            KusLog.kusLogDebug("KusUiChatMessageRepository fetching historical messages")
            // Pages backwards from the creation time of the first loaded message, 100 at a time.
            val clientCreatedAt = getFirstMsgCreatedAt()
            val result = chatProvider.getChatMessagesBeforeTimestamp(
                conversationId,
                clientCreatedAt,
                100,
            )
            // A result that is neither success nor error returns without posting or changing the
            // step, so the next call repeats this step.
            if (result !is KusResult.Success) {
                if (result is KusResult.Error) {
                    _chatMessagesList.postValue(result)
                }
                return
            }
            val newMessageList = processMessages(result)
            prependChatMessages(newMessageList)
            KusLog.kusLogDebug("KusUiChatMessageRepository fetched ${newMessageList.size} messages during $pagingStep")
            pagingStep = when {
                // Fewer than 100 results means no older messages remain.
                containsFirstMessage || result.data.size < 100 -> PagingStep.DONE_FETCHING

                else -> PagingStep.HISTORICAL
            }
        }
        // Further calls do nothing until a refresh resets the step.
        PagingStep.DONE_FETCHING -> {
            KusLog.kusLogDebug("Done fetching messages for conversation")
            return
        }
    }
}
