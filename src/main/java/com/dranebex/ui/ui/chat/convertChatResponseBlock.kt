package com.dranebex.ui.ui.chat

import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.ui.model.KusQuickReply
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.KusUIChatSatisfaction
import com.dranebex.ui.model.KusUIEventType
import com.dranebex.ui.model.KusSplitChatMessage
import com.dranebex.ui.model.asUIModel

internal suspend fun KusChatViewModel.convertChatResponseBlock(
    chatResponse: List<Any>
) {
    val responses: MutableList<KusUIChatMessage> = mutableListOf()

    var kusSatisfactionUiModel: KusUIChatSatisfaction? = null

    chatResponse.forEachIndexed { index, messageModel ->
        when (messageModel) {
            is KusSplitChatMessage -> {

                // Each split message is paired with the raw item after it, whatever its type, to
                // decide whether its timestamp and avatar are shown.
                responses.add(
                    convertToChatMessage(
                        messageModel,
                        chatResponse.getOrNull(
                            index + 1
                        )
                    )
                )
            }
            is KusSatisfaction -> {
                // If the list holds several satisfaction items, only the last one is kept.
                kusSatisfactionUiModel = messageModel.asUIModel(getUser(null))
            }
        }
    }

    val quickRepliesAndArticles = extractQuickReply(chatResponse)
    (quickRepliesAndArticles as? KusQuickReply)?.articles?.let {
        kbRepository.setLastReceivedDeflectionArticles(it)
    }

    val previousNewestItem = _chatUiData.value?.chatMessages?.lastOrNull()
    val currentNewestItem = responses.lastOrNull()
    // Compared against the list before it is replaced; on a first load there is no previous list,
    // so nothing counts as new.
    val isNewMessageReceived = previousNewestItem != null && previousNewestItem != currentNewestItem
    // Insert a "new messages" divider at the last position the user has seen
    if (lastSeenIndex == null && isNewMessageReceived && currentNewestItem is KusUIChatMessage.OtherChatMessage && _showScrollButton.value?.shouldShowButton == true) {
        // With 5 previously shown messages the index is 5, and the divider is inserted at position
        // 5, before the first new message.
        lastSeenIndex = _chatUiData.value?.chatMessages?.size
        responses.add(
            lastSeenIndex!!.coerceAtMost(responses.size),
            KusUIChatMessage.KusChatEvent(dateMilliseconds = "123", type = KusUIEventType.NEW_MESSAGES)
        )
    } else if (lastSeenIndex != null && currentNewestItem is KusUIChatMessage.OtherChatMessage && _showScrollButton.value?.shouldShowButton == true) {
        // The divider is added again on each update because responses is a fresh list, and it
        // reuses the index saved at the first insertion, kept within the new list.
        responses.add(
            lastSeenIndex!!.coerceAtMost(responses.size),
            KusUIChatMessage.KusChatEvent(dateMilliseconds = "123", type = KusUIEventType.NEW_MESSAGES)
        )
    }

    val uiData =
        _chatUiData.value?.copy(

            chatMessages = responses,
            satisfaction = kusSatisfactionUiModel,
            quickReply = quickRepliesAndArticles
        ) ?: ChatUiData(
            chatMessages = responses,
            satisfaction = kusSatisfactionUiModel,
            quickReply = quickRepliesAndArticles
        )
    _chatUiData.postValue(uiData)
    // Keeps the button's visibility and records whether this update brought a new message.
    _showScrollButton.postValue(
        _showScrollButton.value?.copy(
            _showScrollButton.value?.shouldShowButton ?: false, isNewMessageReceived
        )
    )
}
