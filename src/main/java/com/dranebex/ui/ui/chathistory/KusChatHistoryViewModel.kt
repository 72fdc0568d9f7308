/*
 * Drives the chat history screen by turning the repository's observed conversation result, the
 * provider's chat settings and availability, and the network state into LiveData the screen binds
 * to. Settings are loaded once at construction, while conversations are requested through the
 * repository and arrive through its observed stream. A mediator filters, sorts and converts the
 * conversations into UI models, but only when both conversations and settings have succeeded.
 * Derived flags for the empty view, the network error and the new-conversation button read that
 * list. openChat posts one-shot events to open a conversation from a push notification.
 */
package com.dranebex.ui.ui.chathistory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dranebex.core.models.KusChatAvailability
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.ui.Dranebex
import com.dranebex.ui.model.KusEvent
import com.dranebex.ui.model.KusUIConversation
import com.dranebex.ui.model.toUIConversation
import com.dranebex.ui.repository.KusUiConversationRepository
import com.dranebex.ui.utils.KusNetworkMonitor
import com.dranebex.ui.utils.extensions.combine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class
KusChatHistoryViewModel
internal constructor(
    private val chatProvider: KusChatProvider,
    private val conversationRepository: KusUiConversationRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
    networkMonitor: KusNetworkMonitor,
) : ViewModel() {

    // Holds the last notification id that opened a conversation, so the same id cannot open the
    // chat twice.
    private var pushNotificationId: Int? = null

    private val _chatSettings = MutableLiveData<KusResult<KusChatSetting>>()
    val chatSettings: LiveData<KusResult<KusChatSetting>> = _chatSettings

    private val _openConversationWithId = MutableLiveData<KusEvent<String>>()
    val openConversationWithId: LiveData<KusEvent<String>> = _openConversationWithId

    // fetchConversations only triggers the repository, so results reach the screen through this
    // stream.
    internal val conversationResult = conversationRepository.observeConversations()

    // True exactly while the repository reports Loading, which drives the swipe-refresh spinner.
    private val _swipeRefreshValue: LiveData<Boolean> = Transformations.map(conversationResult) { it is KusResult.Loading }
    val swipeRefreshValue: LiveData<Boolean> = _swipeRefreshValue

    // Written only by the mediator in init. networkError reads its current value without observing
    // it, so a list change alone does not recompute the error.
    private val conversationList = MediatorLiveData<List<KusUIConversation>>()

    private val _historyUiData: MediatorLiveData<HistoryUIData> = MediatorLiveData()
    val historyUiData: LiveData<HistoryUIData> = _historyUiData

    // Any non-success result counts as KUS_DISABLED, so a failed availability check makes the
    // greeting and waiting texts use their offline values.
    val chatAvailability: LiveData<KusChatAvailability> = liveData {
        val availability = chatProvider.isChatAvailable()
        if (availability is KusResult.Success) {
            emit(availability.data)
        } else {
            emit(KusChatAvailability.KUS_DISABLED)
        }
    }

    // Online shows the greeting, any other availability shows offHoursMessage, and the text is
    // null while settings have no data.
    val greetingText: LiveData<String?> = chatAvailability.combine(chatSettings) { availability, settingsResponse ->
        when (availability) {
            KusChatAvailability.KUS_ONLINE -> settingsResponse.dataOrNull?.greeting
            else -> settingsResponse.dataOrNull?.offHoursMessage
        }
    }

    // When not online, the waiting text is an empty string rather than null.
    val waitingText: LiveData<String?> = chatAvailability.combine(chatSettings) { availability, settingsResponse ->
        when (availability) {
            KusChatAvailability.KUS_ONLINE -> settingsResponse.dataOrNull?.waitMessage
            else -> ""
        }
    }

    val networkConnected: LiveData<Boolean> = networkMonitor.observeNetworkState().map { it }

    // An error shows only when connected, the last result is an Error and no conversations are
    // listed. For example, a failed refresh while 3 conversations are shown yields false.
    val networkError: LiveData<Boolean> = conversationResult.combine(networkConnected) { conversationResponse, isConnected ->
        isConnected && conversationResponse is KusResult.Error &&
                if (conversationList.value?.isNotEmpty() == true) {
                    // ChatHistory is not empty so don't show error
                    false
                } else {
                    // ChatHistory is empty and API call has failed so show error
                    true
                }
    }

    val tryReconnect: LiveData<KusEvent<Boolean>> = networkConnected.map { KusEvent(networkMonitor.shouldReconnect(it)) }

    // The first value says whether the empty view shows: connected, a successful result and no
    // conversations left after filtering. The second value is the off-hours image URL, sent only
    // when chat is not online.
    val emptyChatHistory: LiveData<Pair<Boolean, String?>> = conversationResult.combine(networkConnected, chatAvailability, chatSettings, conversationList) { conversationResponse, isConnected, availability, settings, conversations ->
        val offHoursImageUrl = when (availability) {
            KusChatAvailability.KUS_ONLINE -> null
            else -> settings.dataOrNull?.offHoursImageUrl
        }
        val emptyView = isConnected && conversationResponse is KusResult.Success && conversations.isNullOrEmpty()
        emptyView to offHoursImageUrl
    }

    val hideNewConversationButton: LiveData<Boolean> =
            conversationResult.combine(conversationList) { conversationResponse, conversations ->
                shouldHideNewConversationButton(conversationResponse, conversations)
            }

    fun openChat(notificationId: Int, conversationId: String) {
        // A repeated notification id is ignored. A conversation id of "-1" posts nothing and
        // records no id, so a later valid id from the same notification can still open the chat.
        if (pushNotificationId == null || notificationId != pushNotificationId) {
            if (conversationId != "-1") {
                _openConversationWithId.postValue(KusEvent(conversationId))
                pushNotificationId = notificationId
            }
        }
    }

    val hideNewConversationButtonInEmptyView = liveData {
        emit(Dranebex.dranebexOptions?.shouldHideNewConversationButton == true)
    }

    private val _dranebexBranding = MutableLiveData<Boolean>()
    val dranebexBranding: LiveData<Boolean> = _dranebexBranding

    init {
        viewModelScope.launch {
            // Branding defaults to true when the settings failed or hold no data.
            _chatSettings.value = chatProvider.getChatSettings()
            _dranebexBranding.postValue(_chatSettings.value?.dataOrNull?.showBrandingIdentifier ?: true)
        }
        fetchConversations(false)

        val conversationsAndSettings = conversationResult.combine(chatSettings) { c, s -> c to s }

        // A null connectivity value counts as online, so the banner shows only when the network is
        // known to be down. The first emission creates the data with null conversations.
        _historyUiData.addSource(networkConnected) {
            val isOffline = networkConnected.value == false
            _historyUiData.value = _historyUiData.value?.copy(showOfflineBanner = isOffline) ?: HistoryUIData(null, isOffline)
        }

        _historyUiData.addSource(conversationList) { conversations ->
            _historyUiData.value = _historyUiData.value?.copy(conversations = conversations)
                ?: HistoryUIData(conversations, networkConnected.value == false)
        }

        // Runs only when both results are Success, so Loading or Error keeps the previous list.
        // Draft and deleted conversations are removed, and the newest lastMessageAt comes first.
        conversationList.addSource(conversationsAndSettings) { (conversationsResult, settingsResult) ->
            if (conversationsResult is KusResult.Success && settingsResult is KusResult.Success) {
                viewModelScope.launch {
                    conversationList.value = conversationsResult.data
                        .filterNot {
                            it.isConversationDeleted == true ||
                                    it.isDraftConversation
                        }
                        .sortedByDescending { it.lastMessageAt }
                        .convertToModel(settingsResult.data)
                        .toList()
                }
            }
        }
    }

    private fun shouldHideNewConversationButton(conversationResponse: KusResult<List<KusConversation>>, conversations: List<KusUIConversation>): Boolean {
        // The global option overrides every result-based rule.
        if (Dranebex.dranebexOptions?.shouldHideNewConversationButton == true) {
            return true
        }

        var shouldHideNewConversationButton = false
        // Single-session mode counts as off until settings have loaded successfully.
        val isSingleSessionChat = _chatSettings.value?.dataOrNull?.singleSessionChat ?: false
        when (conversationResponse) {
            is KusResult.Loading -> {
                shouldHideNewConversationButton = isSingleSessionChat
            }

            is KusResult.Success -> {
                // A successful result hides the button when nothing is listed, or in
                // single-session mode while any open, non-deleted, non-draft conversation exists.
                // For example, a single-session chat with one closed and one open conversation
                // hides it.
                shouldHideNewConversationButton = when {
                    conversations.isNullOrEmpty() -> {
                        true
                    }

                    isSingleSessionChat && conversationResponse.data.count { it.isConversationClosed != true && it.isConversationDeleted != true && !it.isDraftConversation } > 0 -> {
                        true
                    }

                    else -> false
                }
            }

            is KusResult.Error -> {
                // A failed fetch also hides the button.
                shouldHideNewConversationButton = true
            }
        }
        return shouldHideNewConversationButton
    }

    private suspend fun List<KusConversation>.convertToModel(setting: KusChatSetting): List<KusUIConversation> {
        // Conversion runs on defaultDispatcher, off the main thread by default.
        return withContext(defaultDispatcher) {
            val uiConversations = mutableListOf<KusUIConversation>()
            this@convertToModel.forEach {
                // Ignore deleted conversations
                if (it.isConversationDeleted) return@forEach
                // Closed conversations that carry a satisfaction, and conversations without users,
                // are shown under the team name and icon. All others show their first user.
                if (it.isConversationClosed && it.satisfaction != null) {
                    uiConversations.add(it.toUIConversation(KusUser(displayName = setting.teamName, avatarUrl = setting.teamIconUrl)))
                } else if (it.users.isNullOrEmpty()) {
                    uiConversations.add(it.toUIConversation(KusUser(displayName = setting.teamName, avatarUrl = setting.teamIconUrl)))
                } else {
                    // Only the first user of the conversation is shown
                    uiConversations.add(it.toUIConversation(it.users?.firstOrNull()))
                }
            }
            uiConversations
        }
    }

    // The firstPage flag is passed straight to the repository.
    fun fetchConversations(firstPage: Boolean) {
        viewModelScope.launch {
            conversationRepository.fetchConversations(firstPage)
        }
    }
}
