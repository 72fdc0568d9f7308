/*
 * Turns one chat message into the ordered list of pieces shown in the chat. If the message has a
 * template, the template body and any deflection articles are the only pieces. Otherwise the
 * trimmed body is cut at each imageRegex match into text and image pieces, and then each
 * attachment follows. One counter numbers every piece in order, and the repository extracts the
 * substrings and builds the pieces.
 */
package com.dranebex.ui.repository

import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusDeflectionMessageTemplate
import com.dranebex.ui.model.KusUiChatMessageType
import com.dranebex.ui.model.KusSplitChatMessage
import com.dranebex.ui.model.asSplitMessage

/** Used to convert a KusChatMessage to a list of KusSplitChatMessage */
internal class KusSplitMessagesBlock(
    private val chatMessage: KusChatMessage,
    private val repository: KusUiChatMessageRepositoryImpl
) {
    suspend operator fun invoke(): List<KusSplitChatMessage> {
        val splitMessages: MutableList<KusSplitChatMessage> = mutableListOf()
        // The counter only grows when a piece is actually added, so a skipped substring leaves no
        // gap in the numbering.
        var index = 0

        chatMessage.template?.let { template ->
            splitMessages.add(
                repository.getSplitMessage(
                    chatMessage = chatMessage,
                    messageBody = template.getMessageBody(),
                    index = index
                )
            )
            // Each article a deflection offers follows as its own part.
            (template as? KusDeflectionMessageTemplate)?.articles?.forEach { article ->
                splitMessages.add(
                    repository.getSplitMessage(chatMessage, article.title, ++index)
                        .copy(type = KusUiChatMessageType.KB_ARTICLE, article = article)
                )
            }
            // A template replaces the whole message, so its body and attachments are never split
            // or added, and its first piece keeps index 0.
            return splitMessages
        }

        // Match ranges refer to the trimmed text. A null or blank body adds no pieces, but
        // attachments are still appended below.
        chatMessage.body?.trim()?.let { text ->
            if (text.isNotBlank()) {
                var prevIndex = 0

                // For example, in a 14-character text with one match at 3..9, the pieces are text
                // 0 until 3 (index 0), the image (index 1), and text 10 until 14 (index 2).
                imageRegex.findAll(text).forEach { matchResult ->
                    val imageMarkup = matchResult.value

                    // This skips an empty gap when the text starts with an image or two matches
                    // touch.
                    if (matchResult.range.first > prevIndex) {
                        repository.getSubstring(
                            text = text,
                            fromIndex = prevIndex,
                            endIndex = matchResult.range.first
                        )?.let { messageBody ->
                            splitMessages.add(
                                repository.getSplitMessage(
                                    chatMessage = chatMessage,
                                    messageBody = messageBody,
                                    index = index++
                                )
                            )
                        }
                    }

                    // If no image is extracted, the markup is dropped anyway, because prevIndex
                    // still moves past it.
                    repository.getImageSubstring(imageMarkup = imageMarkup)?.let { imageUrl ->
                        splitMessages.add(
                            repository.getSplitMessage(
                                chatMessage = chatMessage,
                                messageBody = imageUrl,
                                index = index++,
                                sharedImage = imageUrl
                            )
                        )
                    }

                    // The range end is inclusive, so adding 1 gives the first character after the
                    // match.
                    prevIndex = matchResult.range.last + 1
                }

                // This covers the text after the last match, or the whole text when nothing
                // matched and prevIndex is still 0.
                if (prevIndex < text.length) {
                    repository.getSubstring(text, prevIndex, text.length)?.let { messageBody ->
                        splitMessages.add(
                            repository.getSplitMessage(
                                chatMessage,
                                messageBody,
                                index++
                            )
                        )
                    }
                }
            }
        }

        // Attachments come after all text and image pieces, with ids such as "<id>_3" that
        // continue the counter.
        chatMessage.attachments?.forEach { attachment ->
            splitMessages.add(
                element = chatMessage.asSplitMessage(
                    id = "${chatMessage.id}_${index++}",
                    image = null,
                    attachment = attachment,
                    sentByUser = chatMessage.sentByUser
                )
            )
        }

        // The list may be empty when there is no template, no usable body and no attachment.
        return splitMessages
    }
}
