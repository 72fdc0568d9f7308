package com.dranebex.ui.ui.customviews

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.OpenableColumns
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.LifecycleOwner
import com.dranebex.core.models.chat.KusUploadAttachment
import com.dranebex.ui.R
import com.dranebex.ui.ui.chat.KusChatViewModel

private const val PICK_DOCUMENT_CODE = 4101

/**
 * The chat composer: a text field whose changes send the customer's typing state, a send button,
 * and an attach button that picks a document. The picker is started through the view model and
 * its result comes back through [onActivityResult], which the chat screen passes on.
 */
class KusInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var viewModel: KusChatViewModel? = null
    private val messageText: EditText
    private val attachButton: Button
    private val sendButton: Button

    init {
        gravity = Gravity.CENTER_VERTICAL
        inflate(context, R.layout.kus_view_input, this)
        messageText = findViewById(R.id.et_message)
        attachButton = findViewById(R.id.btn_attach)
        sendButton = findViewById(R.id.btn_send)
    }

    /**
     * Sends through viewModel; the view observes nothing, so lifecycleOwner is not kept.
     */
    fun initView(viewModel: KusChatViewModel, @Suppress("UNUSED_PARAMETER") lifecycleOwner: LifecycleOwner) {
        this.viewModel = viewModel
        // Clearing the text after a send reports that the customer stopped typing.
        messageText.doAfterTextChanged { viewModel.sendTypingStatus(!it.isNullOrEmpty()) }
        sendButton.setOnClickListener {
            viewModel.sendMessage(messageText.text.toString())
            messageText.text.clear()
        }
        attachButton.setOnClickListener {
            val pickDocument = Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
            viewModel.startIntent(pickDocument, PICK_DOCUMENT_CODE)
        }
    }

    fun disableInputView() = setInputEnabled(false)

    fun enableInputView() = setInputEnabled(true)

    private fun setInputEnabled(enabled: Boolean) {
        messageText.isEnabled = enabled
        attachButton.isEnabled = enabled
        sendButton.isEnabled = enabled
    }

    /**
     * Sends the picked document as an attachment, named by its display name.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        if (requestCode != PICK_DOCUMENT_CODE || resultCode != Activity.RESULT_OK || uri == null) return
        val resolver = context.contentResolver
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }
            ?: uri.lastPathSegment.orEmpty()
        val contentType = resolver.getType(uri) ?: "application/octet-stream"
        viewModel?.sendMessage(null, listOf(KusUploadAttachment(name, contentType, uri)))
    }

    /**
     * The document picker needs no permission, so the composer asks for none and has no result
     * to handle.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) = Unit
}
