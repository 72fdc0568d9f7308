/*
 * Shows the knowledge base home: an app bar with the team's name and avatar, one list with the
 * root's categories followed by the featured articles, and overlays for empty results, network
 * errors and being offline. The view model is built by its factory from the core's providers and a
 * network monitor. onViewCreated wires the app bar, the adapter and the observers, each tied to
 * viewLifecycleOwner so they stop with the view. Taps on rows, the search bar and the search
 * button all go through navigate, which logs a failed navigation rather than throwing.
 */
package com.dranebex.ui.ui.kb.rootcategory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import com.dranebex.core.DranebexCore
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.KusUiServiceLocator
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusAdapter
import com.dranebex.ui.databinding.KusFragmentKbRootCategoryBinding
import com.dranebex.ui.model.KusEventObserver
import com.dranebex.ui.ui.kb.itemview.KbArticleItemListener
import com.dranebex.ui.ui.kb.itemview.KbCategoryItemListener
import com.dranebex.ui.ui.kb.itemview.KusKbArticleItemView
import com.dranebex.ui.ui.kb.itemview.KusKbCategoryItemView
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show

/**
 * The knowledge base home: the team's header with the search bar, the root's categories, then the
 * featured articles.
 */
internal class KusKbRootCategoryFragment : Fragment() {
    /**
     * Created lazily on first access, after the fragment is attached, because requireContext needs
     * a context; the factory ignores the requested class.
     */
    private val viewModel: KusKbRootCategoryViewModel by viewModels {
        KusKbRootCategoryViewModelFactory(
            DranebexCore.instance.kusKbProvider(),
            DranebexCore.instance.kusChatProvider(),
            KusUiServiceLocator.provideNetworkMonitor(requireContext())
        )
    }

    private var _binding: KusFragmentKbRootCategoryBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = KusFragmentKbRootCategoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the fragment outlives its view and must hold no views after this; any
        // use of binding from here on throws.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAppBar()
        setupAdapter()
        setupObservers()
    }

    /**
     * Catches any exception from the NavController, such as an IllegalArgumentException when the
     * action is unknown from the current destination, and only logs it with destination.
     */
    private fun navigate(action: NavDirections, destination: String) {
        try {
            findNavController().navigate(action)
        } catch (e: Exception) {
            KusLog.kusLogInfo("Error while navigating to $destination from root category", e)
        }
    }

    private fun setupAppBar() {
        val appBar = binding.appBar
        // Closes the whole host activity.
        appBar.min.setOnClickListener { requireActivity().finish() }
        val openSearch = View.OnClickListener {
            navigate(KusKbRootCategoryFragmentDirections.actionFromRootCategoryToSearch(), "search")
        }
        appBar.searchBar.setOnClickListener(openSearch)
        appBar.searchButton.setOnClickListener(openSearch)
        // The app bar changes only once the settings hold data; an error result leaves it as laid
        // out.
        viewModel.chatSettings.asLiveData().observe(viewLifecycleOwner) { result ->
            result.dataOrNull?.let {
                appBar.teamAvatar.setAvatarView(it.teamName, it.teamIconUrl)
                appBar.title.text = it.teamName
            }
        }
    }

    private fun setupAdapter() {
        val adapter = KusAdapter.createInstance(
            KusKbCategoryItemView(object : KbCategoryItemListener {
                override fun onClick(category: KusKbCategory) = navigate(
                    KusKbRootCategoryFragmentDirections.actionFromRootCategoryToSubCategory(category.id), "sub category"
                )
            }),
            KusKbArticleItemView(object : KbArticleItemListener {
                override fun onClick(article: KusKbArticle) = navigate(
                    KusKbRootCategoryFragmentDirections.actionFromRootCategoryToArticle(article.id), "article"
                )
            })
        )
        binding.rvRootCategories.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        binding.rvRootCategories.adapter = adapter

        // Categories come first, then articles, in one list; a null part counts as empty, so the
        // list shows whatever has loaded so far.
        viewModel.pageResults.observe(viewLifecycleOwner) { (categories, articles) ->
            adapter.submitList(categories.orEmpty() + articles.orEmpty())
        }
    }

    private fun setupObservers() {
        viewModel.noResult.asLiveData().observe(viewLifecycleOwner) { noResult ->
            if (noResult) {
                binding.emptySearchView.root.show()
                binding.emptySearchView.emptyTitle.text = getString(R.string.kus_no_articles)
                binding.emptySearchView.emptyDescription.remove()
            } else {
                binding.emptySearchView.root.remove()
            }
        }
        viewModel.networkError.asLiveData().observe(viewLifecycleOwner) { error ->
            if (error) binding.noNetworkView.root.show() else binding.noNetworkView.root.remove()
        }
        viewModel.networkConnected.asLiveData().observe(viewLifecycleOwner) { connected ->
            if (connected) binding.offlineBanner.root.remove() else binding.offlineBanner.root.show()
        }
        // A true event refetches both parts of the list, the root's categories and the featured
        // articles.
        viewModel.tryReconnect.asLiveData().observe(viewLifecycleOwner, KusEventObserver {
            if (it) {
                viewModel.fetchRootCategory()
                viewModel.fetchFeaturedArticles()
            }
        })
        // Only an explicit true shows the watermark; false or null removes it.
        viewModel.dranebexBranding.asLiveData().observe(viewLifecycleOwner) { isVisible ->
            if (isVisible == true) binding.dranebexWatermark.show() else binding.dranebexWatermark.remove()
        }
    }
}
