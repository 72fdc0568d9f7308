/*
 * Shows a searchable list of knowledge-base articles. The fragment inflates its binding, then
 * wires the toolbar, the result adapter and the view-model observers in onViewCreated, and it
 * forwards submitted queries to the view model. The view model's LiveData streams decide what is
 * visible: the result list, the empty-result view, the no-network view and the offline banner. A
 * reconnect event runs the search again with whatever the search view currently holds. Tapping an
 * article navigates to it by id.
 */
package com.dranebex.ui.ui.kb.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.DividerItemDecoration
import com.dranebex.core.DranebexCore
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.KusUiServiceLocator
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusAdapter
import com.dranebex.ui.databinding.KusFragmentKbSearchBinding
import com.dranebex.ui.model.KusEventObserver
import com.dranebex.ui.ui.customviews.KusTextItem
import com.dranebex.ui.ui.customviews.KusTextItemView
import com.dranebex.ui.ui.kb.itemview.KbArticleItemListener
import com.dranebex.ui.ui.kb.itemview.KusKbArticleItemView
import com.dranebex.ui.utils.extensions.forceShowKeyboard
import com.dranebex.ui.utils.extensions.hideKeyboard
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show

internal class KusKbSearchFragment : Fragment() {
    /**
     * The factory lambda runs lazily on first access of viewModel, which happens in setupAdapter
     * after the view exists, so requireContext() is valid there.
     */
    private val viewModel: KusKbSearchViewModel by viewModels {
        val kbProvider = DranebexCore.instance.kusKbProvider()

        val networkMonitor = KusUiServiceLocator.provideNetworkMonitor(
            requireContext()
        )

        KusKbSearchViewModelFactory(kbProvider, networkMonitor)
    }

    private var _binding: KusFragmentKbSearchBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, so only code running while the
     * view exists may touch it.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = KusFragmentKbSearchBinding.inflate(
            inflater,
            container,
            false
        )

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The keyboard must be hidden before the binding is cleared, because binding.root is no
        // longer reachable afterwards.
        binding.root.hideKeyboard()

        _binding = null
    }

    override fun onPause() {
        super.onPause()

        // Hides the keyboard whenever the fragment leaves the foreground, not only when its view
        // is destroyed.
        binding.root.hideKeyboard()
    }

    private fun setupAppbar() {
        val appBarConfig = AppBarConfiguration.Builder(findNavController().graph)
            .setFallbackOnNavigateUpListener { false }
            .build()

        binding.toolbar.setupWithNavController(
            findNavController(),
            appBarConfig
        )

        binding.toolbar.setOnMenuItemClickListener {
            // the close button
            if (it.itemId == R.id.close_chat) {
                requireActivity().finish()
            }

            // Returning true consumes every menu click, including items other than the close
            // button.
            true
        }
    }

    private fun setupAdapter() {
        val adapter = KusAdapter.createInstance(
            KusKbArticleItemView(
                object : KbArticleItemListener {
                    override fun onClick(article: KusKbArticle) {
                        // navigate throws when the current destination has no such action, for
                        // example after a second quick tap once navigation already happened, so
                        // the error is logged instead of crashing.
                        try {
                            val action =
                                KusKbSearchFragmentDirections.actionOpenArticle(
                                    article.id
                                )

                            findNavController().navigate(action)
                        } catch (e: Exception) {
                            KusLog.kusLogInfo("Error while navigating to article from search", e)
                        }
                    }
                }
            ),
            KusTextItemView()
        )

        binding.rvSearchArticles.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )

        binding.rvSearchArticles.adapter = adapter

        viewModel.articles.observe(
            viewLifecycleOwner,
            { pages ->
                when {
                    // A null or empty list only hides the RecyclerView, and the adapter keeps its
                    // previous list.
                    pages.isNullOrEmpty() -> {
                        binding.rvSearchArticles.remove()
                    }
                    else -> {
                        binding.rvSearchArticles.show()

                        // More than 100 results appends one text warning at the end, so 101
                        // articles submit 102 items, while exactly 100 submit 100.
                        if (pages.size > 100) {
                            val resultWarning = KusTextItem(
                                resources.getString(R.string.kus_100_plus_results)
                            )

                            // The adapter was built with both an article view and a text view, so
                            // it accepts this mixed list.
                            adapter.submitList(pages + resultWarning)
                        } else {
                            adapter.submitList(pages)
                        }
                    }
                }
            }
        )
    }

    private fun setupObservers() {
        viewModel.noResult.observe(
            viewLifecycleOwner,
            { hasNoResult ->
                if (hasNoResult) {
                    // This view is toggled separately from the result list's own visibility.
                    binding.emptySearchView.root.show()
                } else {
                    binding.emptySearchView.root.remove()
                }
            }
        )

        viewModel.networkError.observe(
            viewLifecycleOwner,
            { hasError ->
                if (hasError) {
                    binding.noNetworkView.root.show()
                } else {
                    binding.noNetworkView.root.remove()
                }
            }
        )

        viewModel.networkConnected.observe(
            viewLifecycleOwner,
            { isConnected ->
                if (isConnected) {
                    binding.offlineBanner.root.remove()
                } else {
                    binding.offlineBanner.root.show()
                }
            }
        )

        viewModel.tryReconnect.observe(
            viewLifecycleOwner,
            KusEventObserver { shouldReconnect ->
                if (shouldReconnect) {
                    // Runs when the event carries true. The query is passed untrimmed here, unlike
                    // on submit, and can be empty.
                    viewModel.search(
                        binding.searchArticlesView.query.toString()
                    )
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are attached before the query listener, so the results of the first search are
        // rendered.
        setupAppbar()

        setupAdapter()

        setupObservers()

        binding.searchArticlesView.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    KusLog.kusLogDebug("Kb search $query")

                    // Null or blank queries are ignored, and other queries lose their surrounding
                    // whitespace, so " reset password " searches "reset password".
                    if (!query.isNullOrBlank()) {
                        viewModel.search(query.trim())
                    }

                    // Returning true marks the submit as handled, so SearchView skips its default
                    // search action.
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    // Typing alone never searches; only a submit triggers viewModel.search.
                    return true
                }
            }
        )

        // The keyboard is forced open only when the search view already holds focus.
        if (binding.searchArticlesView.hasFocus()) {
            binding.searchArticlesView.forceShowKeyboard()
        }
    }
}
