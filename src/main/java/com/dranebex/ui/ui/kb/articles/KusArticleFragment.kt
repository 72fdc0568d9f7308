/*
 * Shows one knowledge base article. onCreate resolves the article id and builds the view model,
 * which starts loading at once; the view, created later, only observes. A successful result sets
 * the toolbar title and loads the article's embedded URL in the web view. A loading error swaps
 * the spinner for the retry view, and one-shot events open the browser or navigate up. Observers
 * are bound to the view lifecycle, so they stop when the view is destroyed.
 */
package com.dranebex.ui.ui.kb.articles

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.dranebex.core.DranebexCore
import com.dranebex.core.models.KusResult
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.R
import com.dranebex.ui.databinding.KusFragmentKbArticleBinding
import com.dranebex.ui.model.KusEventObserver
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show

/**
 * One knowledge base article: its embedded page in a web view, with search and open in browser.
 */
internal class KusArticleFragment : Fragment() {
    private var _binding: KusFragmentKbArticleBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!
    private lateinit var viewModel: KusArticleViewModel
    private lateinit var articleId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // navArgs throws IllegalStateException when the fragment has no arguments, as when it is
        // opened straight from the host intent. safeArgs is then null, and every value taken from
        // it below is null.
        val safeArgs = try {
            navArgs<KusArticleFragmentArgs>().value
        } catch (e: IllegalStateException) {
            null
        }
        // "invalid_page" means no article was given: the host intent's "openArticleWithId" extra
        // names it then, as KB_ARTICLE opens it.
        articleId = safeArgs?.articleId?.takeIf { it != "invalid_page" }
            ?: requireActivity().intent.extras?.getString("openArticleWithId") ?: "invalid_page"
        // The knowledge base id and article URLs come only from navigation arguments, so they are
        // null when the id came from the intent.
        val factory = KusArticleViewModelFactory(
            DranebexCore.instance.kusKbProvider(),
            safeArgs?.knowledgeBaseId,
            safeArgs?.articleUrl,
            safeArgs?.articleEmbeddedUrl
        )
        // An existing view model, kept across a configuration change, is returned instead of a new
        // one. The factory is only used when none exists yet.
        viewModel = ViewModelProvider(this, factory)[KusArticleViewModel::class.java]
        // This runs on every onCreate, including after a rotation, and loads the same id again.
        viewModel.openArticleById(articleId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = KusFragmentKbArticleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the destroyed view from being held while the fragment stays
        // on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAppBar()
        // Links of the page open inside the web view.
        binding.webView.webViewClient = WebViewClient()
        // Scripts are turned on so the embedded page can run its own scripts.
        binding.webView.settings.javaScriptEnabled = true
        // Retry asks the view model to load the same article id again.
        binding.noNetworkView.retryConversation.setOnClickListener { viewModel.openArticleById(articleId) }
        setupObservers()
    }

    private fun setupAppBar() {
        val navController = findNavController()
        // setOpenableLayout(null) means there is no drawer. The fallback returns false, so
        // navigating up from the graph's start destination is not handled further.
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null).setFallbackOnNavigateUpListener { false }
            .build()
        binding.toolbar.setupWithNavController(navController, appBarConfiguration)

        // Every menu click is reported as handled, including ids not listed below.
        binding.toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.close_chat -> requireActivity().finish()
                R.id.open_in_browser -> viewModel.openInBrowser()
                // A failure to navigate to search is logged rather than thrown, and the article
                // stays open.
                R.id.kb_search -> try {
                    findNavController().navigate(KusArticleFragmentDirections.actionOpenSearch())
                } catch (e: Exception) {
                    KusLog.kusLogInfo("Error while navigating to search from article", e)
                }
            }
            true
        }
    }

    private fun setupObservers() {
        viewModel.article.observe(viewLifecycleOwner) { result ->
            if (result is KusResult.Success) {
                binding.loadingSpinner.remove()
                binding.toolbar.title = result.data.title
                binding.webView.loadUrl(result.data.embeddedUrl)
            }
        }
        viewModel.loadingError.observe(viewLifecycleOwner) { error ->
            if (error) {
                binding.loadingSpinner.remove()
                binding.noNetworkView.root.show()
            } else {
                binding.noNetworkView.root.remove()
            }
        }
        // The event's URL is opened in whichever app handles ACTION_VIEW.
        viewModel.openInBrowserEvent.observe(viewLifecycleOwner, KusEventObserver { url ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        })
        // A close event pops this article off the navigation back stack.
        viewModel.closeEvent.observe(viewLifecycleOwner, KusEventObserver {
            findNavController().navigateUp()
        })
    }
}
