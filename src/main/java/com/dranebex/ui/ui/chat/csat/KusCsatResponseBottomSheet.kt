/*
 * Shows a bottom-sheet dialog that lists CSAT questions from the navigation arguments, passes each
 * answer to a KusCsatChatViewModel, and submits the answers through that view model. onCreateView
 * builds the view model from the argument's csat and the core chat provider. onStart sizes the
 * sheet to its content. onViewCreated wires up the question list, the submit and cancel buttons,
 * and the view model's LiveData. The isLocked argument is passed to all three question item views
 * and removes the submit button. When a submit result arrives, the sheet shows a confirmation
 * sheet on success or a toast on failure, then navigates up.
 */
package com.dranebex.ui.ui.chat.csat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dranebex.core.DranebexCore
import com.dranebex.core.models.KusResult
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusAdapter
import com.dranebex.ui.databinding.KusBottomsheetCsatResponseBinding
import com.dranebex.ui.model.KusEventObserver
import com.dranebex.ui.ui.chat.csat.itemview.KusCsatCheckboxQuestionItemView
import com.dranebex.ui.ui.chat.csat.itemview.KusCsatCheckboxQuestionListener
import com.dranebex.ui.ui.chat.csat.itemview.KusCsatRadioQuestionItemView
import com.dranebex.ui.ui.chat.csat.itemview.KusCsatRadioQuestionListener
import com.dranebex.ui.ui.chat.csat.itemview.KusCsatTextQuestionItemView
import com.dranebex.ui.ui.chat.csat.itemview.KusCsatTextQuestionListener
import com.dranebex.ui.utils.extensions.hideKeyboard
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show
import com.dranebex.ui.utils.extensions.showToast

internal class KusCsatResponseBottomSheet : BottomSheetDialogFragment() {

    /**
     * This is only handed to ViewModelProvider, which reuses an existing KusCsatChatViewModel for
     * this fragment if one is already stored, so the factory matters only on first creation.
     */
    private var viewModelFactory: KusSatisfactionChatViewModelFactory? = null
    private lateinit var viewModel: KusCsatChatViewModel
    private lateinit var binding: KusBottomsheetCsatResponseBinding

    private val safeArgs: KusCsatResponseBottomSheetArgs by navArgs()

    /**
     * Unlike the radio and checkbox listeners, text changes leave the keyboard open while the user
     * types.
     */
    private val textQuestionListener = object : KusCsatTextQuestionListener {
        override fun onTextChanged(questionId: String, value: String) {
            viewModel.onTextChanged(questionId, value)
        }
    }

    private val radioQuestionListener = object : KusCsatRadioQuestionListener {
        override fun onOptionSelected(questionId: String, value: String, label: String?) {
            // Hides the keyboard left open by a focused text question before recording the choice.
            binding.root.hideKeyboard()
            viewModel.onRadioSelected(questionId, value, label)
        }
    }

    private val checkboxQuestionListener = object : KusCsatCheckboxQuestionListener {
        override fun onOptionSelected(
            questionId: String,
            value: String,
            label: String?,
            checked: Boolean,
        ) {
            binding.root.hideKeyboard()
            viewModel.onCheckboxSelected(questionId, value, label, checked)
        }
    }

    override fun getTheme(): Int = R.style.KusAppTheme_BottomSheetDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val chatProvider = DranebexCore.instance.kusChatProvider()

        viewModelFactory = KusSatisfactionChatViewModelFactory(safeArgs.csat, chatProvider)
        // The `!!` cannot fail here because the factory was assigned on the line above.
        viewModel = ViewModelProvider(this, viewModelFactory!!)[KusCsatChatViewModel::class.java]
        binding = KusBottomsheetCsatResponseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding is lateinit and never cleared, so this still reaches the last inflated root
        // after the view is gone.
        binding.root.hideKeyboard()
    }

    override fun onStart() {
        super.onStart()

        if (dialog != null) {
            // force the sheet to always expand.
            val bottomSheet: View? =
                dialog?.findViewById<View>(R.id.design_bottom_sheet)
            // WRAP_CONTENT makes the sheet's height follow the question list rather than the
            // dialog's default.
            bottomSheet?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // The `!!` throws if the dialog has no design_bottom_sheet view.
            val behavior = BottomSheetBehavior.from(bottomSheet!!)

            val root = binding.root
            val viewTreeObserver = binding.root.viewTreeObserver
            if (viewTreeObserver != null) {
                // The root has no height until it is measured, so the peek height is set in the
                // first global layout pass.
                viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        try {
                            // The listener is removed first so the requestLayout below does not
                            // trigger it again. For example, if the root lays out at 600px,
                            // peekHeight becomes 600 and the collapsed sheet shows all of the
                            // content.
                            root.viewTreeObserver
                                .removeOnGlobalLayoutListener(this)
                            behavior.peekHeight = root.height

                            view?.requestLayout()
                        } catch (e: Exception) {
                            KusLog.kusLogDebug("Error setting bottom sheet peek height " + e.localizedMessage)
                        }
                    }
                })
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter(safeArgs.isLocked)

        // A locked sheet shows read-only answers with no submit button.
        if (safeArgs.isLocked) {
            binding.submit.remove()
        } else binding.submit.show()

        // The button's enabled state mirrors submitDisabled, inverted.
        viewModel.submitDisabled.observe(viewLifecycleOwner) { isDisabled ->
            binding.submit.isEnabled = !isDisabled
        }

        binding.submit.setOnClickListener {
            viewModel.submitFeedback()
        }

        binding.cancel.setOnClickListener {
            closeBottomSheet(binding.root)
        }

        // Both outcomes end by closing this sheet. The confirmation is shown on the parent
        // fragment manager, so it outlives this sheet.
        viewModel.feedbackSubmittedEvent.observe(
            viewLifecycleOwner,
            KusEventObserver { result ->
                val root = binding.root
                if (result is KusResult.Success) {
                    KusCsatConfirmationBottomSheet().show(
                        parentFragmentManager,
                        "csat_confirmation_dialog"
                    )
                } else {
                    // If the context is null, the toast is skipped, but the sheet still closes.
                    root.context?.let {
                        it.showToast(root.resources.getString(R.string.kus_error_while_submitting_feedback))
                    }
                }
                closeBottomSheet(root)
            })
    }

    private fun closeBottomSheet(view: View) {
        view.hideKeyboard()
        // Pops this sheet's destination off the navigation back stack, which dismisses it.
        findNavController().navigateUp()
    }

    private fun setupAdapter(isLocked: Boolean) {
        val listAdapter = KusAdapter.createInstance(
            KusCsatTextQuestionItemView(
                textQuestionListener,
                isLocked,
            ),
            KusCsatRadioQuestionItemView(
                radioQuestionListener,
                isLocked,
            ),
            KusCsatCheckboxQuestionItemView(
                checkboxQuestionListener,
                isLocked,
            ),
        )

        binding.rvQuestions.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )

        // The adapter is created once per view; its rows change only through submitList below.
        binding.rvQuestions.adapter = listAdapter

        viewModel.questions.observe(
            viewLifecycleOwner,
        ) {
            // Each emission of questions replaces the adapter's whole list. Observation is tied to
            // the view lifecycle, so it stops when the view is destroyed.
            listAdapter.submitList(it)
        }
    }
}
