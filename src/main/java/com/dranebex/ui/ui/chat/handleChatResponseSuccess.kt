/*
 * Passes the data of the success result on to convertChatResponseToUIModel.
 */
package com.dranebex.ui.ui.chat

import com.dranebex.core.models.KusResult

internal suspend fun KusChatViewModel.handleChatResponseSuccess(result: KusResult<List<Any>>) =
    convertChatResponseToUIModel((result as KusResult.Success).data)
