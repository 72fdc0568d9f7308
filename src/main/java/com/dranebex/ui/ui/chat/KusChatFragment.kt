/*
 * Hosts a single chat conversation screen. It builds its view model from navigation arguments and
 * service-locator dependencies, then wires the app bar, the input view, a RecyclerView of mixed
 * chat items, swipe-to-refresh and a set of LiveData observers. Chat data flows from the view
 * model into setupObservers, which assembles an ordered item list for the adapter. User actions
 * flow back through listener objects into view model calls or NavController navigation. The
 * binding exists only between onCreateView and onDestroyView; onViewCreated must run its setup
 * steps in order; the poller is registered in onResume and unregistered in onPause.
 */
package com.dranebex.ui.ui.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranebex.core.models.KusChatAvailability
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusKObjectAction
import com.dranebex.core.models.chat.KusMLLChild
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.chat.KusMllSelection
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.Dranebex
import com.dranebex.ui.KusUiServiceLocator
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusAdapter
import com.dranebex.ui.databinding.KusFragmentChatBinding
import com.dranebex.ui.model.ChatMessageItemListener
import com.dranebex.ui.model.KusEventObserver
import com.dranebex.ui.model.KusQuickReply
import com.dranebex.ui.model.KusUIChatDeletedEvent
import com.dranebex.ui.model.KusUIChatEndedEvent
import com.dranebex.ui.model.KusUIChatMergedEvent
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.KusUIChatMessageError
import com.dranebex.ui.model.KusUIChatSatisfaction
import com.dranebex.ui.model.QuickReplyClickListener
import com.dranebex.ui.model.SatisfactionRatingItemListener
import com.dranebex.ui.model.isAgentTyping
import com.dranebex.ui.ui.chat.itemview.KbArticleClickListener
import com.dranebex.ui.ui.chat.itemview.KusChatDeletedItemView
import com.dranebex.ui.ui.chat.itemview.KusChatEndedItemView
import com.dranebex.ui.ui.chat.itemview.KusChatEventItemView
import com.dranebex.ui.ui.chat.itemview.KusChatMergedItemView
import com.dranebex.ui.ui.chat.itemview.KusChatSatisfactionItemView
import com.dranebex.ui.ui.chat.itemview.KusKbArticleChatMessageItemView
import com.dranebex.ui.ui.chat.itemview.KusOpenMergedConversationClickListener
import com.dranebex.ui.ui.chat.itemview.KusOpenNewConversationClickListener
import com.dranebex.ui.ui.chat.itemview.KusOtherChatMessageItemView
import com.dranebex.ui.ui.chat.itemview.KusQuickReplyItemView
import com.dranebex.ui.ui.chat.itemview.KusSelfChatMessageItemView
import com.dranebex.ui.ui.chat.itemview.KusTypingIndicatorItemView
import com.dranebex.ui.ui.customviews.KusBlankItem
import com.dranebex.ui.ui.customviews.KusBlankItemView
import com.dranebex.ui.utils.extensions.canScrollDown
import com.dranebex.ui.utils.extensions.hideKeyboard
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show
import com.dranebex.ui.utils.extensions.showRetrySnackBar
import com.dranebex.ui.utils.extensions.showSnackbar
import com.dranebex.ui.utils.extensions.showToast

class KusChatFragment : Fragment() {

    /**
     * Stays null when the navArgs lookup in onCreateView throws, so every argument read below
     * falls back to null.
     */
    private var safeArgs: KusChatFragmentArgs? = null

    /**
     * Assigned in onCreateView; onDestroy checks isInitialized because it can run without
     * onCreateView having completed.
     */
    private lateinit var viewModel: KusChatViewModel
    /**
     * Assigned in setupRecyclerView; the scroll button and scrollToBottomEvent treat itemCount - 1
     * as the last position, so it must be set before setupObservers runs.
     */
    private lateinit var adapter: KusAdapter
    private var viewModelFactory: KusChatViewModelFactory? = null
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window, which is why delayed callbacks check _binding first.
     */
    private var _binding: KusFragmentChatBinding? = null
    private val binding get() = _binding!!

    /**
     * One instance is shared by the self and other message item views, so attachment, image, retry
     * and copy behave the same for both.
     */
    private val chatMessageItemClickListener = object : ChatMessageItemListener {
        override fun onAttachmentClicked(chatMessage: KusUIChatMessage) {
            val attachment = chatMessage.attachment
            val link = attachment?.link
            // An attachment without a link cannot be opened, so the click is ignored.
            if (attachment == null || link == null) {
                return
            }

            // The open intent is typed with the attachment's content type so that only apps
            // handling that type are offered in the chooser below.
            val openFileIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            openFileIntent.setDataAndType(Uri.parse(link), attachment.contentType)
            openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            var shareIntent = Intent.createChooser(
                openFileIntent,
                getString(R.string.kus_open_with)
            )
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            val packageManager = requireContext().packageManager
            // Falls back to a plain VIEW intent for https links when no activity handles the typed
            // intent, so a browser can take it. For example, an https link with an unhandled type
            // starts VIEW; a non-https link with no handler still starts the chooser.
            val resolveInfos = packageManager.queryIntentActivities(openFileIntent, PackageManager.MATCH_DEFAULT_ONLY)
            if (resolveInfos.isEmpty() && link.startsWith("https")) {
                val shareFileIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                shareFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                shareIntent = shareFileIntent
            }

            startActivity(shareIntent)
        }

        override fun onImageClicked(imageUrl: String?) {
            // Navigation happens only when the conversation LiveData holds data; a null image URL
            // is passed as an empty string, and navigation errors are logged instead of thrown.
            val conversation = viewModel.conversation.value?.dataOrNull
            if (conversation != null) {
                try {
                    val action = KusChatFragmentDirections.actionShowLargeImageviewer(conversation.id, imageUrl ?: "")
                    findNavController().navigate(action)
                } catch (e: Exception) {
                    KusLog.kusLogInfo("Error while navigating to large image viewer", e)
                }
            }
        }

        override fun onRetryClicked(tempChatMessage: KusUIChatMessage.SelfChatMessage) {
            viewModel.retryMessage(tempChatMessage)
        }

        override fun onTextLongClicked(messageText: String?) {
            val clipboardManager =
                ContextCompat.getSystemService(binding.root.context, ClipboardManager::class.java) as ClipboardManager
            // The message text serves as both the clip label and its content; a snackbar confirms
            // the copy.
            val clip: ClipData = ClipData.newPlainText(messageText, messageText)
            clipboardManager.setPrimaryClip(clip)
            binding.root.showSnackbar(getString(R.string.kus_text_copied))
        }
    }

    /**
     * Satisfaction item callbacks: changing feedback opens the response sheet, and picking a
     * rating goes straight to the view model.
     */
    private val satisfactionRatingItemListener = object : SatisfactionRatingItemListener {
        override fun changeFeedbackClicked(
            satisfaction: KusUIChatSatisfaction,
            changeFeedback: Boolean
        ) {
            openSatisfactionFeedback(satisfaction, changeFeedback)
        }

        override fun onRatingClicked(rating: Int, satisfaction: KusUIChatSatisfaction) {
            viewModel.submitSatisfactionRating(rating, satisfaction)
        }
    }

    /**
     * Routes each kind of quick-reply chip to its own view model call; the KusQuickReply data is
     * unused by the answer-feedback and kb handlers.
     */
    private val quickReplyClickListener = object : QuickReplyClickListener {
        override fun answerFeedbackChipSelected(
            action: KusMessageAction,
            data: KusQuickReply
        ) {
            viewModel.answerFeedbackClicked(action)
        }

        override fun chipSelected(action: KusMessageAction) {
            viewModel.sendQuickReply(action)
        }

        override fun kObjectActionSelected(action: KusKObjectAction) {
            viewModel.kObjectSelected(action)
        }

        override fun kbChipSelected(
            action: KusMessageAction,
            data: KusQuickReply
        ) {
            viewModel.kbDeflectFollowupClicked(action)
        }

        override fun mllChipSelected(
            action: KusMLLChild,
            data: KusQuickReply
        ) {
            // A leaf option, with null or empty children, is sent at once as a selection; an
            // option with children opens a bottom sheet whose choice returns through the saved
            // state key read in setupMllObserver.
            if (action.children.isNullOrEmpty()) {
                val mllSelection = KusMllSelection(action.id, action.displayName)
                viewModel.mllOptionSelected(mllSelection)
            } else {
                val direction = KusChatFragmentDirections.showMLLBottomSheet(action)
                findNavController().navigate(direction)
            }
        }
    }

    private val chatMsgKbArticleClickListener = object : KbArticleClickListener {
        override fun kbArticleClicked(data: KusKbArticle) {
            // The visit is recorded even for a blank article id, but navigation to the article
            // only happens for a non-blank id.
            viewModel.visitKbArticle(data)
            data.id.ifBlank { null }?.let { articleId ->
                val action = KusChatFragmentDirections.showKbArticle(
                    articleId,
                    data.kbId,
                    data.articleUrl,
                    data.articleEmbeddedUrl,
                )
                findNavController().navigate(action)
            }
        }
    }

    private val openMergedConversationClickListener = object : KusOpenMergedConversationClickListener {
        override fun openMergedConversation(conversationId: String) {
            // Only an error result is acted on, by logging it; any other result returns with
            // nothing further done here.
            Dranebex.instance.openConversationWithId(conversationId) { result ->
                if (result !is KusResult.Error) {
                    return@openConversationWithId
                }

                KusLog.kusLogError("Could not open merged conversation", result.exception)
            }
        }
    }

    private val openNewConversationClickListener = object : KusOpenNewConversationClickListener {
        override fun openNewConversation() {
            openConversation()
        }
    }

    /**
     * Configures the app bar and binds its controls to view model state; it needs viewModel and
     * the binding, so it runs from onViewCreated.
     */
    private fun setupAppbar() {
        binding.kusChatAppBarLayout.background = null
        val appBarBinding = binding.chatAppBar

        // With history navigation hidden, Back finishes the whole activity; the callback is tied
        // to viewLifecycleOwner, so it goes away with the view. Otherwise the toolbar follows the
        // NavController, and the fallback returning false means navigating up with nothing left to
        // pop does nothing further.
        if (viewModel.hideHistoryNavigation) {
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        requireActivity().finish()
                    }
                })
        } else {
            val navController = findNavController()
            val navGraph = navController.graph
            val appBarConfiguration = AppBarConfiguration.Builder(navGraph)
                .setOpenableLayout(null)
                .setFallbackOnNavigateUpListener {
                    false
                }
                .build()
            appBarBinding.chatToolbar.setupWithNavController(
                navController,
                appBarConfiguration
            )
        }
        // remove() is used for hiding here and elsewhere, in contrast to show(), so the end chat
        // button appears only while the view model enables it.
        viewModel.endChatButtonEnabled.observe(viewLifecycleOwner) {
            if (it) appBarBinding.endChat.show() else appBarBinding.endChat.remove()
        }

        // A null user clears both the avatar and the title, since both take nullable values.
        viewModel.avatarView.observe(viewLifecycleOwner) { user ->
            appBarBinding.chatTeamAvatar.setAvatarView(
                user?.displayName,
                user?.avatarUrl
            )

            appBarBinding.chatTitle.text =
                user?.displayName
        }

        // Any availability other than online, not just offline, shows the offline image and
        // relabels the new conversation button to leave a message.
        viewModel.chatAvailability.observe(viewLifecycleOwner) {
            if (it != KusChatAvailability.KUS_ONLINE) {
                binding.offlineImage.show()
                binding.btnNewConversation.text = getString(R.string.kus_leave_a_message)
            } else {
                binding.offlineImage.remove()
                binding.btnNewConversation.text = getString(R.string.kus_new_conversation)
            }
        }

        // Null or blank waiting text leaves the previous label in place rather than clearing it.
        viewModel.waitingText.observe(viewLifecycleOwner) {
            if (it?.isNotBlank() == true) {
                appBarBinding.chatWaiting.text = it
            }
        }

        viewModel.shouldHideWaitingLabel.observe(viewLifecycleOwner) {
            if (it) {
                appBarBinding.chatWaiting.remove()
            } else {
                appBarBinding.chatWaiting.show()
            }
        }

        // Minimizing finishes the activity and then hides the keyboard.
        appBarBinding.chatMin.setOnClickListener {
            requireActivity().finish()
            binding.root.hideKeyboard()
        }

        appBarBinding.endChat.setOnClickListener {
            // The end chat sheet needs a conversation id, so it opens only when the conversation
            // result is a Success.
            val convo = viewModel.conversation.value
            if (convo is KusResult.Success) {
                try {
                    val action = KusChatFragmentDirections.showEndChatBottomSheet(convo.data.id)
                    findNavController().navigate(action)
                } catch (e: Exception) {
                    KusLog.kusLogInfo("Error while navigating to end chat bottom sheet", e)
                }
            }
        }
    }

    /**
     * Picks up a selection posted by the MLL bottom sheet into the chat destination's saved state.
     * If the chat destination is not on the back stack the lookup throws, backStackEntry is null
     * and nothing is registered.
     */
    private fun setupMllObserver() {
        val navController = findNavController()
        val backStackEntry = try {
            navController.getBackStackEntry(R.id.kus_chat_screen_dest)
        } catch (e: Exception) {
            null
        }
        // Observes the back stack entry's lifecycle rather than the view's, so it fires each time
        // the chat entry returns to resumed, for example after a destination shown above it
        // closes.
        val observer = LifecycleEventObserver { _, event ->
            // resolve a pending mll selection when we return to the chat screen
            if (event == Lifecycle.Event.ON_RESUME) {
                if (backStackEntry != null && backStackEntry.savedStateHandle.contains(
                        "mllSelection"
                    )
                ) {
                    val mllSelection =
                        backStackEntry.savedStateHandle.get<KusMllSelection>("mllSelection")
                    if (mllSelection != null) {
                        viewModel.mllOptionSelected(mllSelection)
                    }
                    // The key is removed after reading so the same selection is not applied again
                    // on the next resume.
                    backStackEntry.savedStateHandle.remove<KusMllSelection>("mllSelection")
                }
            }
        }
        backStackEntry?.lifecycle?.addObserver(observer)
        // The back stack entry can outlive this view; removing the observer when the view is
        // destroyed keeps later views from stacking extra observers that reference an old one.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && backStackEntry != null) {
                backStackEntry.lifecycle.removeObserver(observer)
            }
        })
    }

    private fun setupObservers() {
        // Item order is: leading blank, server messages, local messages, ended event and
        // satisfaction, quick reply, typing indicator, merged event, deleted event, trailing
        // blank. For example, three messages in an ended chat with a rating and an agent typing
        // give blank, m1, m2, m3, ended, satisfaction, typing, blank.
        viewModel.chatUiData.observe(viewLifecycleOwner) { data ->
            val viewItems = mutableListOf<Any>()
            // The leading blank is added only when there are server messages; a list of only local
            // messages starts without it.
            if (!data.chatMessages.isNullOrEmpty()) viewItems.add(KusBlankItem())
            data.chatMessages?.let { viewItems.addAll(it) }
            data.localMessages?.let { viewItems.addAll(it) }

            if (data.isChatEnded == true) {
                viewItems.add(KusUIChatEndedEvent())

                data.satisfaction?.let {
                    viewItems.add(it)
                }
            }

            // With a quick reply present, input is locked or unlocked by its flag; without one,
            // input is always enabled. The merge and delete checks run after this, so they disable
            // input regardless.
            data.quickReply?.let {
                viewItems.add(it)
                if (data.isInputLockedForQuickReply) {
                    binding.inputView.disableInputView()
                } else {
                    binding.inputView.enableInputView()
                }
            } ?: binding.inputView.enableInputView()

            // A typing indicator is added only when it reports an agent typing.
            data.typingIndicator
                ?.takeIf { it.isAgentTyping() }
                ?.let { viewItems.add(it) }

            data.conversationMergeId?.let {
                viewItems.add(KusUIChatMergedEvent(it))
                binding.inputView.disableInputView()
            }
            if (data.conversationDeleted == true) {
                viewItems.add(KusUIChatDeletedEvent())
                binding.inputView.disableInputView()
            }

            // The trailing blank is added whenever any item exists, so an empty list stays empty.
            if (viewItems.isNotEmpty()) {
                viewItems.add(KusBlankItem())
            }

            adapter.submitList(viewItems)

            // Messages are marked read here only while the fragment is visible; onPause also marks
            // them read.
            if (isVisible) {
                // mark the latest message as read if the user actually sees it
                viewModel.markRead()
            }
        }
        // The new messages label gets right padding of the small padding dimension; the plain
        // arrow state clears both text and padding.
        viewModel.showScrollButton.observe(viewLifecycleOwner) {
            if (it.shouldShowButton) {
                if (it.shouldShowNewMessageText) {
                    binding.scrollButton.text = getString(R.string.kus_new_messages)
                    binding.scrollButton.setPadding(
                        0, 0,
                        resources.getDimensionPixelSize(R.dimen.kus_padding_small),
                        0
                    )
                } else {
                    // clear text and padding of the scroll button
                    binding.scrollButton.text = null
                    binding.scrollButton.setPadding(0, 0, 0, 0)
                }
                binding.scrollButton.show()
            } else {
                binding.scrollButton.remove()
            }
        }
        viewModel.scrollToBottomEvent.observe(
            viewLifecycleOwner,
            KusEventObserver {
                // The jump to the bottom happens only while the scroll button is shown, so a user
                // already at the bottom is not moved.
                if (it && binding.scrollButton.visibility == View.VISIBLE) {
                    binding.rvChat.scrollToPosition(adapter.itemCount - 1)
                }
            }
        )
        viewModel.chatEndedEvent.observe(viewLifecycleOwner, KusEventObserver {
            if (it) binding.inputView.remove() else binding.inputView.show()
        })
        // Only removes: the chat ended event, sent with it, tells whether the input shows.
        viewModel.conversationDeletedEvent.observe(viewLifecycleOwner, KusEventObserver {
            if (it) binding.inputView.remove()
        })
        viewModel.hideNewConversationButton.observe(viewLifecycleOwner) {
            if (it) {
                binding.newConversationBtnLayout.remove()
            } else {
                binding.newConversationBtnLayout.show()
            }
        }
        // Permission requests and intents are started from the fragment; their results return
        // through onRequestPermissionsResult and onActivityResult, which forward them to the input
        // view.
        viewModel.requestPermissionEvent.observe(viewLifecycleOwner, KusEventObserver {
            requestPermissions(arrayOf(it.manifestString), it.permissionCode)
        })
        viewModel.startIntentEvent.observe(viewLifecycleOwner, KusEventObserver {
            startActivityForResult(it.intent, it.permissionCode)
        })
        viewModel.dranebexBranding.observe(viewLifecycleOwner) {
            if (it) binding.dranebexWatermark.show()
            else binding.dranebexWatermark.remove()
        }
        viewModel.showSatisfactionFeedback.observe(viewLifecycleOwner, KusEventObserver {
            openSatisfactionFeedback(it, false)
        })
        viewModel.showSatisfactionConfirmation.observe(viewLifecycleOwner, KusEventObserver {
            showSatisfactionSubmittedConfirmation()
        })
        viewModel.showOfflineErrorToast.observe(viewLifecycleOwner, KusEventObserver {
            // The event carries a string resource id; the toast is skipped when the fragment has
            // no context.
            context?.let { ctx -> ctx.showToast(resources.getString(it)) }
        })

        // A null or blank URL leaves the offline image as it is.
        viewModel.offHoursImageUrl.observe(viewLifecycleOwner) { imageUrl ->
            if (!imageUrl.isNullOrBlank()) {
                Glide.with(binding.root).load(imageUrl).into(binding.offlineImage)
            }
        }
        // The offline banner shows whenever the network monitor reports no connection.
        viewModel.networkConnected.observe(viewLifecycleOwner) { isConnected ->
            if (isConnected) {
                binding.offlineBanner.root.remove()
            } else {
                binding.offlineBanner.root.show()
            }
        }
        // A true reconnect event refetches the conversation without an id; the retry snackbar
        // passes the argument id instead.
        viewModel.tryReconnect.observe(viewLifecycleOwner, KusEventObserver {
            if (it) {
                viewModel.retryFetchConversation()
            }
        })
        viewModel.errorFetchingMessagesEvent.observe(
            viewLifecycleOwner,
            KusEventObserver { error ->
                when (error) {
                    // An auth error shows a plain snackbar with a 403 suffix and no retry; other
                    // errors offer a retry, and any remaining error value is ignored.
                    KusUIChatMessageError.AUTH_ERROR -> {
                        val errorString = resources.getString(R.string.kus_error_loading_chat_messages) + " (403)"
                        binding.root.showSnackbar(errorString)
                    }
                    KusUIChatMessageError.OTHER_ERROR -> {
                        val errorString = resources.getString(R.string.kus_error_loading_chat_messages)
                        binding.root.showRetrySnackBar(
                            errorString, RetryListener(viewModel, safeArgs?.conversationId)
                        )
                    }
                    else -> {
                        // nothing to do
                    }
                }
            }
        )
    }

    /**
     * Click handler for the retry snackbar; it refetches the given conversation, whose id may be
     * null when the fragment had no arguments.
     */
    class RetryListener(val viewModel: KusChatViewModel, val conversationId: String?) : View.OnClickListener {
        override fun onClick(v: View) {
            viewModel.retryFetchConversation(conversationId)
        }
    }

    /**
     * Registers one item view per kind of item that setupObservers can submit, installs the
     * adapter, and reports scrolling to the view model; it returns the adapter it also stores in
     * the field.
     */
    private fun setupRecyclerView(): KusAdapter {
        val itemViews = arrayOf(
            KusSelfChatMessageItemView(chatMessageItemClickListener),
            KusOtherChatMessageItemView(chatMessageItemClickListener, viewLifecycleOwner),
            KusChatEventItemView(),
            KusChatEndedItemView(),
            KusChatDeletedItemView(openNewConversationClickListener),
            KusChatMergedItemView(openMergedConversationClickListener),
            KusTypingIndicatorItemView(),
            KusBlankItemView(),
            KusChatSatisfactionItemView(satisfactionRatingItemListener),
            KusQuickReplyItemView(quickReplyClickListener),
            KusKbArticleChatMessageItemView(chatMsgKbArticleClickListener)
        )
        adapter = KusAdapter.createInstance(*itemViews)
        binding.rvChat.adapter = adapter
        // Without an item animator, list updates appear without change animations.
        binding.rvChat.itemAnimator = null
        binding.rvChat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // toggle the scroll to bottom button depending on whether this list can still scroll down
                val shouldShow = recyclerView.canScrollDown()
                viewModel.toggleScrollButton(shouldShow)
            }
        })
        return adapter
    }

    /**
     * Sets up swipe to refresh for refetching the chat messages.
     */
    private fun setupSwipeToRefresh() {
        // observe isFetchingMessages and turn off the animation shortly after fetching is complete.
        viewModel.isFetchingMessages.observe(viewLifecycleOwner) { isFetchingMessages ->
            if (!isFetchingMessages && binding.chatSwiperefresh.isRefreshing) {
                // The spinner stops one second after fetching ends; _binding is checked because
                // the view may be destroyed within that second.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    if (_binding != null) {
                        KusLog.kusLogInfo("Fetched messages, canceling swipe to refresh animation...")
                        binding.chatSwiperefresh.isRefreshing = false
                    }
                }, 1000)
            }
        }
        binding.chatSwiperefresh.setOnRefreshListener {
            KusLog.kusLogInfo("Swipe to refresh triggered, fetching messages...")
            // fetch the messages of this conversation as a user action
            viewModel.fetchChatMessages(userAction = true)
        }
    }

    private fun showSatisfactionSubmittedConfirmation() {
        try {
            val action = KusChatFragmentDirections.showCsatconfirmation()
            findNavController().navigate(action)
        } catch (e: Exception) {
            KusLog.kusLogInfo("Error while navigating to satisfaction confirmation bottom sheet", e)
        }
    }

    /**
     * Results are forwarded to the input view, which handles requests started through
     * startIntentEvent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        binding.inputView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        try {
            // The delegate is read when assigned, so a missing arguments bundle throws inside this
            // try block.
            val navArgs: KusChatFragmentArgs by navArgs()
            safeArgs = navArgs
        } catch (e: IllegalStateException) {
            // the fragment arguments may be missing
            safeArgs = null
        }

        val conversationId = safeArgs?.conversationId
        val describeAttributes = safeArgs?.describeAttributes
        // a blank assistant ID is treated as no assistant ID
        val assistantId = safeArgs?.assistantId?.ifBlank { null }
        val title = safeArgs?.conversationTitle
        val defaultMessage = safeArgs?.defaultMessage
        // The factory combines the optional navigation arguments with dependencies from the
        // service locator.
        viewModelFactory = KusChatViewModelFactory(
            conversationId,
            assistantId,
            title,
            defaultMessage,
            describeAttributes,
            KusUiServiceLocator.chatProvider(),
            KusUiServiceLocator.chatPoller(),
            KusUiServiceLocator.pollingConfigProvider(),
            KusUiServiceLocator.provideChatMessageRepository(),
            KusUiServiceLocator.provideKbRepository(),
            KusUiServiceLocator.provideNetworkMonitor(requireContext())
        )

        // The provider is scoped to this fragment, so an existing view model is reused across view
        // recreation and the factory only builds the first one.
        viewModel = ViewModelProvider(this, viewModelFactory as KusChatViewModelFactory)[KusChatViewModel::class.java]
        _binding = KusFragmentChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this::viewModel.isInitialized) {
            viewModel.onDestroy()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The keyboard is hidden before the binding is cleared because hiding needs the root view.
        binding.root.hideKeyboard()
        _binding = null
    }

    /**
     * Paired with onResume: messages are marked read and polling stops whenever the screen is
     * paused.
     */
    override fun onPause() {
        super.onPause()
        viewModel.markRead(true)
        viewModel.unregisterPoller()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        binding.inputView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        viewModel.registerPoller()
    }

    /**
     * Order matters: setupRecyclerView assigns the adapter that setupObservers and the scroll
     * button use, and all steps need the binding from onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAppbar()
        binding.inputView.initView(viewModel, viewLifecycleOwner)
        setupRecyclerView()
        setupSwipeToRefresh()
        setupObservers()
        binding.btnNewConversation.setOnClickListener {
            onDestroy()
            openConversation()
        }
        binding.scrollButton.setOnClickListener {
            binding.rvChat.scrollToPosition(adapter.itemCount - 1)
        }
        setupMllObserver()
    }

    private fun openConversation() {
        try {
            // A new conversation is opened with all four destination arguments null; navigation
            // errors are logged.
            val action = KusChatFragmentDirections.actionOpenNewConversation(null, null, null, null)
            findNavController().navigate(action)
        } catch (e: Exception) {
            KusLog.kusLogInfo("Error while navigating to new conversation", e)
        }
    }

    /**
     * Opens the response sheet only when the satisfaction has a follow-up question, passing the
     * original rating and whether feedback is being changed; otherwise it logs at debug level and
     * does nothing.
     */
    fun openSatisfactionFeedback(satisfaction: KusUIChatSatisfaction, changeFeedback: Boolean) {
        try {
            if (satisfaction.hasFollowupQuestion) {
                val action = KusChatFragmentDirections.showCsatResponseBottomSheet(satisfaction.originalCsat, changeFeedback)
                findNavController().navigate(action)
            } else {
                KusLog.kusLogDebug("Error opening satisfaction feedback, question cannot be null")
            }
        } catch (e: Exception) {
            KusLog.kusLogInfo("Error while navigating to satisfaction response bottom sheet", e)
        }
    }
}
