/*
 * Shows a list of past conversations, with a new-conversation button, an empty-state view, a
 * no-network view and an optional offline banner, and navigates to a conversation screen. The view
 * model exposes LiveData streams that onViewCreated observes to show or hide views and to feed one
 * adapter. User actions call back into viewModel.fetchConversations or into the private openChat
 * navigation helper: taps, swipe refresh, retry, and reaching the end of the list. onResume passes
 * the launch intent's extras to viewModel.openChat, and the openConversationWithId event then
 * drives navigation together with the safe args. The binding is valid only between onCreateView
 * and onDestroyView, and the data observer registered in setupRecyclerView is unregistered in
 * onDestroyView.
 */
package com.dranebex.ui.ui.chathistory

import com.bumptech.glide.request.RequestOptions

import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navOptions
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dranebex.core.models.KusChatAvailability
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.KusUiServiceLocator
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusAdapter
import com.dranebex.ui.databinding.KusFragmentChatHistoryBinding
import com.dranebex.ui.model.KusDescribeAttributes
import com.dranebex.ui.model.KusEventObserver
import com.dranebex.ui.model.KusUIConversation
import com.dranebex.ui.ui.customviews.KusOfflineBannerItem
import com.dranebex.ui.ui.customviews.KusOfflineBannerView
import com.dranebex.ui.utils.extensions.hideKeyboard
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show

internal class KusChatHistoryFragment : Fragment() {

    /**
     * Its openNewConversation* values are forwarded every time the view model emits a conversation
     * id to open.
     */
    private val safeArgs by navArgs<KusChatHistoryFragmentArgs>()

    /**
     * Assigned in setupRecyclerView and kept so onDestroyView can unregister this same instance
     * from the adapter.
     */
    private lateinit var dataChangeObserver: RecyclerView.AdapterDataObserver

    /**
     * Created lazily on first access; the factory calls requireContext(), so the first access must
     * happen while the fragment is attached.
     */
    private val viewModel: KusChatHistoryViewModel by viewModels {
        KusChatHistoryViewModelFactory(
            chatProvider = KusUiServiceLocator.chatProvider(),
            conversationRepository = KusUiServiceLocator.provideConversationRepository(),
            networkMonitor = KusUiServiceLocator.provideNetworkMonitor(requireContext())
        )
    }

    /**
     * Nulled in onDestroyView so the fragment does not keep views alive between view lifecycles.
     */
    private var _binding: KusFragmentChatHistoryBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView; observers
     * use viewLifecycleOwner so they stop before that can happen.
     */
    private val binding: KusFragmentChatHistoryBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = KusFragmentChatHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Safe calls on _binding avoid a throw if the binding or adapter is already gone;
        // unregistering stops the observer, which captures rvConversation, from outliving the
        // view.
        _binding?.rvConversation?.adapter?.unregisterAdapterDataObserver(dataChangeObserver)
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        binding.root.hideKeyboard()
        // Extras are read on every resume; missing values reach viewModel.openChat as -1 and "-1".
        val extras = requireActivity().intent.extras
        viewModel.openChat(
            extras?.getInt("pushNotificationId", -1) ?: -1,
            extras?.getString("openConversationWithId") ?: "-1"
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every emitted id also carries the safe-arg assistant id, default message, description
        // and title, so those apply to whichever conversation is opened through this event.
        viewModel.openConversationWithId.observe(viewLifecycleOwner, KusEventObserver {
            KusLog.kusLogDebug("Opening conversation with id $it")
            openChat(
                conversationId = it,
                assistantId = safeArgs.openNewConversationWithAssistantId,
                message = safeArgs.openNewConversationWithDefaultMessage,
                attributes = safeArgs.openNewConversationWithDescription,
                title = safeArgs.openNewConversationWithTitle,
            )
        })

        with(binding) {
            setupAppBar()
            val adapter = setupRecyclerView()

            // The list is hidden only when conversations are null or empty and showOfflineBanner
            // is exactly false; a null flag with no conversations still shows the (empty) list.
            viewModel.historyUiData.observe(viewLifecycleOwner) { uiData ->
                if (uiData.conversations.isNullOrEmpty() && uiData.showOfflineBanner == false) {
                    rvConversation.remove()
                } else {
                    rvConversation.show()
                    // The conversations are copied into a mutable Any list so that the banner
                    // item, a different type, can be put at index 0. For example, with no
                    // conversations and the banner flag true, the list contains only the banner.
                    adapter.submitList(
                        (uiData.conversations?.toMutableList<Any>() ?: mutableListOf())
                            .apply {
                                if (uiData.showOfflineBanner == true) {
                                    add(
                                        0,
                                        KusOfflineBannerItem()
                                    )
                                }
                            }
                    )
                }
            }

            viewModel.emptyChatHistory.observe(viewLifecycleOwner) { (show, url) ->
                if (show) {
                    // Image size depends on the screen height in dp
                    val displayMetrics = requireContext().resources.displayMetrics
                    // Screen height in dp. For example, 1920 px at density 2.625 is about 731 dp,
                    // which picks 162 dp; 1280 px at density 2.0 is 640 dp, which picks 98 dp.
                    val dpHeight =
                        displayMetrics.heightPixels / displayMetrics.density
                    // Converts the chosen dp size to pixels, because Glide's override takes pixel
                    // dimensions.
                    val imageSize = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        if (dpHeight >= 700) 162f else if (dpHeight >= 550) 98f else 50f,
                        resources.displayMetrics
                    ).toInt()

                    // Loads the url as a square, center-cropped image and falls back to the
                    // bundled drawable if the load fails.
                    Glide.with(requireContext())
                        .load(url)
                        .apply(
                            RequestOptions()
                                .override(imageSize, imageSize)
                        )
                        .centerCrop()
                        .error(R.drawable.ic_kus_empty_chat_history)
                        .into(emptyChatView.offlineImage)
                    emptyChatView.root.show()
                } else {
                    emptyChatView.root.remove()
                }
            }

            viewModel.hideNewConversationButton.observe(viewLifecycleOwner) { hide ->
                if (hide) {
                    btnNewConversation.remove()
                } else {
                    btnNewConversation.show()
                }
            }

            viewModel.hideNewConversationButtonInEmptyView.observe(viewLifecycleOwner) { hide ->
                if (hide) {
                    emptyChatView.btnCreateConversation.remove()
                } else {
                    emptyChatView.btnCreateConversation.show()
                }
            }

            viewModel.networkError.observe(viewLifecycleOwner) { hasNetworkError ->
                if (hasNetworkError) {
                    noNetworkView.root.show()
                } else {
                    noNetworkView.root.remove()
                }
            }

            viewModel.tryReconnect.observe(viewLifecycleOwner, KusEventObserver {
                // The first page is fetched again only when the reconnect event carries true.
                if (it) viewModel.fetchConversations(firstPage = true)
            })

            emptyChatView.btnCreateConversation.setOnClickListener {
                openChat()
            }

            noNetworkView.retryConversation.setOnClickListener {
                viewModel.fetchConversations(firstPage = true)
            }

            // The spinner follows the view model's refreshing state, so it stops when the view
            // model says so, not when the listener returns.
            viewModel.swipeRefreshValue.observe(viewLifecycleOwner) {
                conversationListSwipeRefresh.isRefreshing = it
            }

            conversationListSwipeRefresh.setOnRefreshListener {
                KusLog.kusLogDebug(message = "onRefresh called from KUS Conversation")
                viewModel.fetchConversations(firstPage = true)
            }

            btnNewConversation.setOnClickListener {
                openChat()
            }

            // Any availability other than KUS_ONLINE labels both buttons with the leave-a-message
            // text.
            viewModel.chatAvailability.observe(viewLifecycleOwner) {
                if (it == KusChatAvailability.KUS_ONLINE) {
                    btnNewConversation.text = getString(R.string.kus_new_conversation)
                    emptyChatView.btnCreateConversation.text =
                        getString(R.string.kus_new_conversation)
                } else {
                    btnNewConversation.text = getString(R.string.kus_leave_a_message)
                    emptyChatView.btnCreateConversation.text =
                        getString(R.string.kus_leave_a_message)
                }
            }

            viewModel.greetingText.observe(viewLifecycleOwner) { greeting ->
                if (!greeting.isNullOrBlank())
                    binding.motionToolbar?.greeting?.text = greeting
            }

            viewModel.waitingText.observe(viewLifecycleOwner) { waitingText ->
                if (!waitingText.isNullOrBlank())
                    binding.motionToolbar?.waiting?.text = waitingText
            }

            viewModel.dranebexBranding.observe(viewLifecycleOwner) { isVisible ->
                if (isVisible) {
                    binding.dranebexWatermark.show()
                } else {
                    binding.dranebexWatermark.remove()
                }
            }
        }
    }

    /**
     * Every parameter defaults to null, so the two buttons open a conversation with no id, while a
     * list tap passes only the conversation id.
     */
    private fun openChat(
        conversationId: String? = null,
        assistantId: String? = null,
        message: KusInitialMessage? = null,
        attributes: KusDescribeAttributes? = null,
        title: String? = null,
    ) {
        try {
            val action = KusChatHistoryFragmentDirections.actionOpenConversation(
                conversationId = conversationId,
                defaultMessage = message,
                describeAttributes = attributes,
                conversationTitle = title,
                assistantId = assistantId
            )
            // launchSingleTop avoids stacking a second copy when the destination is already on
            // top. Navigation exceptions are logged instead of crashing the screen.
            findNavController().navigate(
                action,
                navOptions {
                    launchSingleTop = true
                }
            )
        } catch (ex: Exception) {
            KusLog.kusLogInfo(
                "Error while navigating to conversation",
                ex
            )
        }
    }

    private fun setupAppBar() {
        with(binding) {
            // min and title exist only in some layouts, hence the safe calls; tapping min finishes
            // the host activity.
            min?.setOnClickListener { requireActivity().finish() }
            appbarLayout.background = null
            viewModel.chatSettings.observe(viewLifecycleOwner) {
                // Settings without data are ignored. The avatar and greeting are set only in
                // portrait, while the title is set in any orientation where that view exists.
                it.dataOrNull?.let { chatSetting ->
                    if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        binding.motionToolbar?.teamAvatar?.setAvatarView(
                            chatSetting.teamName,
                            chatSetting.teamIconUrl
                        )
                        binding.motionToolbar?.greeting?.text = chatSetting.greeting
                    }
                    title?.text = chatSetting.teamName
                }
            }
        }
    }

    /**
     * Builds the adapter and wires the item click, divider, paging scroll listener and data
     * observer; onViewCreated submits lists to the returned adapter.
     */
    private fun setupRecyclerView(): KusAdapter {
        val conversationItemListener = object :
            KusConversationItemViewHolder.ConversationItemListener {
            // A tap opens the tapped conversation by its id, with no assistant, message,
            // attributes or title.
            override fun onClick(conversation: KusUIConversation) {
                openChat(conversation.id)
            }
        }

        val conversationAdapter = KusAdapter.createInstance(
            KusOfflineBannerView(),
            KusConversationItemView(
                conversationItemListener,
                viewLifecycleOwner
            )
        )

        with(binding) {
            rvConversation.addItemDecoration(
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
                )
            )

            rvConversation.adapter = conversationAdapter

            // Load the next page once the list is scrolled to the bottom
            rvConversation.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // canScrollVertically(1) is false at the bottom edge; requiring
                    // SCROLL_STATE_IDLE means one request per settled scroll, not one per frame.
                    if (!recyclerView.canScrollVertically(1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                    ) {
                        // firstPage = false asks the view model for the following page rather than
                        // a refresh.
                        viewModel.fetchConversations(firstPage = false)
                    }
                }
            })

            // Keep the list scrolled to the top on any data change but the next page appended
            // at its end
            dataChangeObserver = object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    rvConversation.scrollToPosition(0)
                }

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                    rvConversation.scrollToPosition(0)
                }

                override fun onItemRangeChanged(
                    positionStart: Int,
                    itemCount: Int,
                    payload: Any?
                ) {
                    rvConversation.scrollToPosition(0)
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    // Only insertions at the head scroll to the top, such as the offline banner at
                    // index 0. For example, with 20 rows, a next page inserted at position 20
                    // leaves the scroll position alone.
                    if (positionStart == 0) rvConversation.scrollToPosition(0)
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    rvConversation.scrollToPosition(0)
                }

                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                    rvConversation.scrollToPosition(0)
                }
            }
            // Registered here once per view; the matching unregister in onDestroyView uses the
            // dataChangeObserver field.
            conversationAdapter.registerAdapterDataObserver(dataChangeObserver)
        }

        return conversationAdapter
    }
}
