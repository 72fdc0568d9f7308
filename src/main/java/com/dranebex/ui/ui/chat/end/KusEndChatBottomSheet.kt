/*
 * Bottom sheet that asks the user to confirm ending a conversation. The end button calls the view
 * model's endChat, and the results come back through chatEndedEvent. A Loading result schedules a
 * delayed spinner on a main-thread handler. Any other result cancels the spinner and restores the
 * button, and a result carrying true navigates up to close the sheet. The view model is scoped to
 * this fragment and built by a factory from the navigation argument and the core chat provider.
 */
package com.dranebex.ui.ui.chat.end

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dranebex.core.DranebexCore
import com.dranebex.core.models.KusResult
import com.dranebex.ui.R
import com.dranebex.ui.databinding.KusBottomsheetEndChatBinding

internal class KusEndChatBottomSheet : BottomSheetDialogFragment() {

    private val safeArgs: KusEndChatBottomSheetArgs by navArgs()
    private lateinit var viewModel: KusEndChatViewModel
    private lateinit var viewModelFactory: KusEndChatViewModelFactory
    private lateinit var binding: KusBottomsheetEndChatBinding
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Blanks the button label and shows the spinner; it runs only if still queued one second after
     * a Loading result.
     */
    private val showSpinner = Runnable {
        binding.endChat.text = ""
        binding.loadingSpinner.visibility = View.VISIBLE
    }

    override fun getTheme(): Int {
        return R.style.KusAppTheme_BottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewModelFactory = KusEndChatViewModelFactory(
            conversationId = safeArgs.conversationId,
            DranebexCore.instance.kusChatProvider()
        )
        // The provider returns the fragment's existing view model when there is one, so the
        // factory is used only the first time.
        viewModel = ViewModelProvider(this, viewModelFactory)[KusEndChatViewModel::class.java]
        binding = KusBottomsheetEndChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.endChat.setOnClickListener { viewModel.endChat() }
        binding.cancel.setOnClickListener { closeBottomSheet() }
        // Example: if endConversation answers after 400 ms, the spinner is removed before it runs;
        // if it answers after 1500 ms, the spinner shows at 1000 ms and is hidden when the result
        // arrives.
        viewModel.chatEndedEvent.observe(viewLifecycleOwner) { result ->
            if (result is KusResult.Loading) {
                // Show the spinner only if ending the chat takes a noticeable time
                handler.postDelayed(showSpinner, 1000)
            } else {
                // An end that failed or finished within the second shows no spinner.
                handler.removeCallbacks(showSpinner)
                binding.endChat.text = requireContext().getString(R.string.kus_end_chat)
                binding.loadingSpinner.visibility = View.GONE
            }

            // The init value and a failed end both post false, so only a successful end closes the
            // sheet.
            if (result.dataOrNull == true) {
                closeBottomSheet()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a pending spinner so it never touches the binding of a destroyed view.
        handler.removeCallbacks(showSpinner)
    }

    private fun closeBottomSheet() {
        findNavController().navigateUp()
    }
}
