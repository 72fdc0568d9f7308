package com.dranebex.ui.ui.chat

import com.dranebex.ui.model.KusQuickReply

private const val RESEND_TYPING_STATUS_DELAY = 3000L

val ChatUiData.isInputLockedForQuickReply: Boolean
    get() = (quickReply as? KusQuickReply)?.lockInput ?: true
