/*
 * Holds the state of a satisfaction survey. The first observation of questions builds a map of UI
 * templates from the form and any earlier answers. The checkbox, radio and text handlers then
 * replace entries in that map with updated copies, and each change recomputes whether submit is
 * disabled. Submitting turns every template in the map into an answer and posts the provider's
 * result for observers.
 */
package com.dranebex.ui.ui.chat.csat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusSatisfactionNetworkPostBody
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.model.KusEvent
import com.dranebex.ui.model.KusUICsatCheckboxTemplate
import com.dranebex.ui.model.KusUICsatQuestionTemplate
import com.dranebex.ui.model.KusUICsatRadioTemplate
import com.dranebex.ui.model.KusUICsatTextTemplate
import com.dranebex.ui.model.asUIModel
import kotlinx.coroutines.launch

class KusCsatChatViewModel internal constructor(private val csat: KusSatisfaction, private val chatProvider: KusChatProvider) : ViewModel() {
    fun onCheckboxSelected(id: String, value: String, rawValue: String?, selected: Boolean) {
        KusLog.kusLogDebug("Csat checkbox selection $id & $value $selected")
        // The id must already be in the map as a checkbox template, or the cast throws; handlers
        // called before questions is observed find the map empty.
        val item = questionMap[id] as KusUICsatCheckboxTemplate
        val selections = item.selections?.toMutableList() ?: mutableListOf()
        val rawSelections = item.selectionsRaw?.toMutableList() ?: mutableListOf()

        // Selecting a value that is already present adds it again, and deselecting removes only
        // its first occurrence; a null raw value is never added.
        if (selected) {
            selections.add(value)
            rawValue?.let { rawSelections.add(it) }
        } else {
            selections.remove(value)
            rawSelections.remove(rawValue)
        }

        // The stored template is replaced by a copy rather than changed in place, so any earlier
        // reference keeps the old selections.
        mutableQuestionMap[id] = item.copy(
            selections = selections,
            selectionsRaw = rawSelections
        )

        updateSubmitButton()
    }

    fun onRadioSelected(id: String, value: String, rawValue: String?) {
        KusLog.kusLogDebug("Csat radio selection $id & $value")
        val item = questionMap[id] as KusUICsatRadioTemplate

        // A radio answer holds a single value, so a new choice overwrites both the previous value
        // and the previous raw value.
        mutableQuestionMap[id] = item.copy(
            value = value,
            valueRaw = rawValue
        )

        updateSubmitButton()
    }

    fun onTextChanged(id: String, value: String) {
        KusLog.kusLogDebug("Csat text selection $id & $value")
        val item = questionMap[id] as KusUICsatTextTemplate

        mutableQuestionMap[id] = item.copy(
            value = value
        )

        updateSubmitButton()
    }

    private val _feedbackSubmittedEvent = MutableLiveData<KusEvent<KusResult<Any>>>()
    val feedbackSubmittedEvent: LiveData<KusEvent<KusResult<Any>>>
        get() = _feedbackSubmittedEvent

    private val mutableQuestionMap = mutableMapOf<String, KusUICsatQuestionTemplate>()
    val questionMap: Map<String, KusUICsatQuestionTemplate>
        get() = mutableQuestionMap

    /**
     * The builder runs once questions gains an active observer, so the map stays empty until the
     * UI observes this.
     */
    val questions: LiveData<List<KusUICsatQuestionTemplate>> = liveData {
        emit(populateCsat())
    }

    private val _submitDisabled = MutableLiveData<Boolean>(true)
    val submitDisabled: LiveData<Boolean>
        get() = _submitDisabled

    private fun populateCsat(): List<KusUICsatQuestionTemplate> {
        val questions = csat.form?.questions ?: mutableListOf()
        val responses = csat.response?.answers ?: mutableListOf()

        questions.forEach { question ->
            val response = responses.firstOrNull { it.id == question.id }
            val questionWithResponse = question.asUIModel(response)

            if (questionWithResponse != null) {
                mutableQuestionMap[question.id] = questionWithResponse
            }
        }

        updateSubmitButton()
        // The map keeps insertion order, so the list follows form order; a repeated id keeps its
        // first position but holds the last template.
        return mutableQuestionMap.values.toList()
    }

    // Submit stays disabled while any question still reports itself as mandatory
    private fun updateSubmitButton() {
        val hasMandatoryQuestionsMissing = mutableQuestionMap.any { (_, value) ->
            value.isMandatory == true
        }
        // postValue lets this run from the liveData builder's coroutine as well as from UI
        // callbacks.
        _submitDisabled.postValue(hasMandatoryQuestionsMissing)
    }

    fun submitFeedback() {
        viewModelScope.launch {
            val result = chatProvider.submitSatisfactionForm(csat.id,
                KusSatisfactionNetworkPostBody(answers = mutableQuestionMap.values.map { it.convertToAnswer() }),
                csat.conversationId ?: "")
            // The provider's result, success or failure, is posted for feedbackSubmittedEvent
            // observers.
            _feedbackSubmittedEvent.postValue(KusEvent(result))

        }
    }
}
