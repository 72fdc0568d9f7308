package com.dranebex.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.doOnLayout
import androidx.core.view.updatePadding
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.dranebex.core.DranebexCore
import com.dranebex.core.exception.KusMissingPropertyException
import com.dranebex.core.models.KusChatAvailability
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusPreferredView
import com.dranebex.core.models.KusResult
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.R
import com.dranebex.ui.databinding.KusActivityMainBinding
import com.dranebex.ui.model.KusDestination
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.setupWithNavController
import com.dranebex.ui.utils.extensions.show
import com.dranebex.ui.utils.helpers.KusLocalization
import kotlinx.coroutines.launch

internal class KusMainActivity : AppCompatActivity() {

    private lateinit var binding: KusActivityMainBinding
    private lateinit var chatProvider: KusChatProvider
    private lateinit var finalHost: NavHostFragment
    private var currentNavController: LiveData<NavController>? = null

    override fun attachBaseContext(base: Context) {
        // Wraps the base context so resources inflated by this activity resolve against the
        // localized configuration.
        super.attachBaseContext(with(KusLocalization) { base.localizedContext })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = KusActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        try {
            // Get provider for UI communications
            chatProvider = DranebexCore.instance.kusChatProvider()
            // Only on a fresh start; after recreation, onRestoreInstanceState runs setupNavigation
            // with the saved bundle, so navigation is set up once on either path.
            if (savedInstanceState == null) {
                setupNavigation()
            }

            // Observe activity for online/offline detection
            lifecycle.addObserver(KusActivityDetector(chatProvider))

            // Remove the window background
            window.setBackgroundDrawable(null)
        }catch (e: KusMissingPropertyException){
            // If the core lacks a required property, the activity closes. The close receiver below
            // is still registered, so the unregister in onDestroy has a matching registration.
            KusLog.kusLogError("INIT_ERROR_ACTIVITY", e)
            finish()
        }

        // Register local broadcast receiver for finishing this activity
        LocalBroadcastManager.getInstance(this).registerReceiver(localCloseReceiver, IntentFilter("com.dranebex.chat.ACTION_CLOSE"))
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = currentNavController?.value
        // Returns false when no controller is held.
        return navController?.navigateUp() ?: false
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localCloseReceiver)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // New extras are merged into the current intent, because initializeChat reads
        // intent.extras. Keys in the new intent overwrite old ones, and keys it lacks keep their
        // old values.
        intent?.extras?.let {
            this.intent.putExtras(it)
        }
        setupNavigation()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        setupNavigation(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Save user's selected nav item for later restoration
        outState.putInt("active_navbar_item", binding.kusBottomNavigationView.selectedItemId)
    }

    private val localCloseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.dranebex.chat.ACTION_CLOSE") {
                finish()
            }
        }
    }

    /**
     * Retrieves which chat screen to load either DISABLED, ERROR (for misconfiguration), or based off the provided/saved
     * widget type home page and any filters that should be applied.
     *
     * @param savedInstanceState state that retains user's previous actions
     */
    private fun setupNavigation(savedInstanceState: Bundle? = null) {
        lifecycleScope.launch {
            // A failed availability check becomes null, which initializeChat treats as disabled.
            val chatAvailability = chatProvider.isChatAvailable().dataOrNull
            val chatSettingsResult = chatProvider.getChatSettings()
            when (chatSettingsResult) {
                is KusResult.Success -> initializeChat(chatAvailability, chatSettingsResult.data, savedInstanceState)
                is KusResult.Error -> {
                    val exception = chatSettingsResult.exception
                    // A missing property shows the ERROR screen with the property name under
                    // "MISSING_PROPERTY". Any other settings error shows DISABLED.
                    if (exception is KusMissingPropertyException) {
                        val args = Bundle()
                        args.putString("MISSING_PROPERTY", exception.propertyName)
                        openNavigation(KusDestination.ERROR, args)
                    } else {
                        openNavigation(KusDestination.DISABLED)
                    }
                }
                KusResult.Loading -> {}
            }
        }
    }

    /**
     * Gets the configured properties of the Dranebex Chat and loads the `KusMainActivity`
     * with the correct `KusDestination` and any filters specified in the intent-extras.
     *
     * @param chatAvailability availability of chat
     * @param chatSettings settings for chat
     * @param savedInstanceState saved state of the activity
     */
    private fun initializeChat(chatAvailability: KusChatAvailability?, chatSettings: KusChatSetting, savedInstanceState: Bundle?) {
        //  Verify chat is enabled
        if (chatAvailability == null || chatAvailability == KusChatAvailability.KUS_DISABLED) {
            openNavigation(KusDestination.DISABLED)
            return
        }

        val intentExtras = intent.extras

        // Restore saved navigation state
        savedInstanceState?.let {
            // getInt yields 0 if the key was never saved. Nothing is added when there are no
            // intent extras.
            val selectedNavBarId = it.getInt("active_navbar_item")
            intentExtras?.putInt("active_navbar_item", selectedNavBarId)
        }

        val widgetType = chatSettings.widgetType.name
        val launchActivityWidgetType = intentExtras?.getString("widget_type") ?: KusPreferredView.DEFAULT.name
        // A "widget_type" extra overrides the server setting unless it is absent or DEFAULT. For
        // example, extra KB_ONLY with setting CHAT_HISTORY gives KB_ONLY, and extra DEFAULT gives
        // CHAT_HISTORY.
        val homeWidget = if (launchActivityWidgetType != KusPreferredView.DEFAULT.name) launchActivityWidgetType else widgetType

        val openConversationWithId = intentExtras?.getString("openConversationWithId")
        val openArticleWithId = intentExtras?.getString("openArticleWithId")
        val openCategoryWithId = intentExtras?.getString("openCategoryWithId")

        // A value matching none of the four branches opens no destination.
        if (homeWidget == KusPreferredView.CHAT_HISTORY.name) {
            // Open chat history page
            openNavigation(KusDestination.CHAT, intentExtras)
        } else if (homeWidget == KusPreferredView.CHAT_ONLY.name) {
            // Open chat thread
            openNavigation(KusDestination.CHAT, intentExtras, false)
        } else if (homeWidget == KusPreferredView.KNOWLEDGE_BASE_HOME.name) {
            // The knowledge base home keeps the bottom bar, and a non-blank conversation id takes
            // precedence over the KB tab.
            when{
                // Open chat if a conversation id is set
                !openConversationWithId.isNullOrBlank() -> openNavigation(KusDestination.CHAT, intentExtras)
                // Open KB page
                else -> openNavigation(KusDestination.KB, intentExtras)
            }
        } else if (homeWidget == KusPreferredView.KB_ONLY.name) {
            // Override last open conversation with conversationID to open with chat
            when {
                // Precedence is conversation, then article, then category, then KB root. Blank ids
                // count as absent, and none of these shows the bottom bar.
                !openConversationWithId.isNullOrBlank() -> openNavigation(KusDestination.CHAT, intentExtras, false)
                !openArticleWithId.isNullOrBlank() -> openNavigation(KusDestination.KB_ARTICLE, intentExtras, false)
                !openCategoryWithId.isNullOrBlank() -> openNavigation(KusDestination.KB_CATEGORY, intentExtras, false)
                else -> openNavigation(KusDestination.KB, intentExtras, false)
            }
        }
    }

    /**
     * Navigates to the specified `KusDestination` and sets up the `BottomNavigationView`
     * if configured to do so.
     *
     * @param destination Chat UI destination
     * @param args Chat arguments
     * @param shouldOpenBottomNavView true if the bottom navigation view should be shown
     */
    private fun openNavigation(destination: KusDestination, args: Bundle? = null, shouldOpenBottomNavView: Boolean = true) {
        try {
            // Set-up Bottom Navigation View for KB & Chat tabs
            if (destination != KusDestination.DISABLED && destination != KusDestination.ERROR && shouldOpenBottomNavView) {
                setupBottomNavigationBar(destination, args)
            } else {
                hideBottomNav()
                // The destination's graph starts with args as its start arguments. Making it the
                // primary navigation fragment lets it handle back presses.
                finalHost = NavHostFragment.create(destination.navigationId, args)
                supportFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.nav_host_fragment_container,
                        finalHost
                    )
                    .setPrimaryNavigationFragment(finalHost)
                    .commit()
            }
        } catch (e: Exception) {
            // Navigation failures are logged, not rethrown, so the activity stays open even if no
            // screen was attached.
            KusLog.kusLogInfo("Exception while navigating to ${destination.name}", e)
        }
    }

    /**
     * Sets up bottom navigation bar for KB & chat.
     *
     * @param args incoming args
     * @param destination default destination
     */
    private fun setupBottomNavigationBar(destination: KusDestination, args: Bundle? = null) {
        binding.navHostFragmentContainer.layoutParams = CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT)
        // Both tab graphs receive the same args.
        val navGraphIds = mapOf(
            Pair(KusDestination.KB.navigationId, args),
            Pair(KusDestination.CHAT.navigationId, args)
        )
        val controller = binding.kusBottomNavigationView.setupWithNavController(navGraphIds, supportFragmentManager, R.id.nav_host_fragment_container, intent)
        currentNavController = controller

        controller.observe(
            this
        ) { navController ->
            navController.removeOnDestinationChangedListener(navControllerDestListener)
            navController.addOnDestinationChangedListener(navControllerDestListener)
        }

        // A saved tab id takes precedence over the destination's default tab.
        val startDestination = if (args != null && args.containsKey("active_navbar_item")) {
            args.getInt("active_navbar_item")
        } else {
            destination.bottomViewId
        }

        // Setup current navigation destination
        if (startDestination != binding.kusBottomNavigationView.selectedItemId) {
            binding.kusBottomNavigationView.selectedItemId = startDestination
        }

        // Setup "new message" based on number of unread chat messages
        val unreadBadge = binding.kusBottomNavigationView.getOrCreateBadge(KusDestination.CHAT.bottomViewId)
        // The badge is visible only while the unread count is above zero. The observer is bound to
        // this activity's lifecycle.
        DranebexCore.instance.kusChatProvider().observeUnreadCount().observe(this) { unreadCount ->
            unreadBadge.setVisible(unreadCount > 0)
        }
    }

    /**
     * The bottom bar shows only on the conversation list and the KB category and article screens.
     * Every other destination hides it.
     */
    private val navControllerDestListener = NavController.OnDestinationChangedListener { _, destination, _ ->
        when (destination.id) {
            R.id.kus_conversation_dest,
            R.id.kus_kb_root_category_dest,
            R.id.kus_kb_sub_category_dest,
            R.id.kus_kb_article_dest -> {
                showBottomNav()
            }
            else -> {
                hideBottomNav()
            }
        }
    }

    // The bar lies over the container, so the container's bottom padding keeps the shown screen above it.
    private fun hideBottomNav() {
        binding.kusBottomNavigationView.remove()
        binding.navHostFragmentContainer.updatePadding(bottom = 0)
    }

    private fun showBottomNav() {
        binding.kusBottomNavigationView.show()
        binding.kusBottomNavigationView.doOnLayout { binding.navHostFragmentContainer.updatePadding(bottom = it.height) }
    }
}
