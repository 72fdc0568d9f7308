/*
 * Maps a chat message to its id as a CharSequence, the form joinToString's transform takes.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.models.chat.KusChatMessage

internal val markAsDeliveredIdTransform : (KusChatMessage) -> CharSequence = {msg: KusChatMessage -> msg.id}
