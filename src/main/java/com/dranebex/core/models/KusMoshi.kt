package com.dranebex.core.models

import com.dranebex.core.models.chat.KusAnswerFeedbackMessageTemplate
import com.dranebex.core.models.chat.KusCsatCheckboxTemplate
import com.dranebex.core.models.chat.KusCsatQuestionTemplate
import com.dranebex.core.models.chat.KusCsatQuestionTemplateType
import com.dranebex.core.models.chat.KusCsatRadioTemplate
import com.dranebex.core.models.chat.KusCsatTextTemplate
import com.dranebex.core.models.chat.KusDeflectionMessageTemplate
import com.dranebex.core.models.chat.KusMLLMessageTemplate
import com.dranebex.core.models.chat.KusMessageTemplate
import com.dranebex.core.models.chat.KusMessageTemplateType
import com.dranebex.core.models.chat.KusQuickRepliesMessageTemplate
import com.dranebex.core.models.chat.KusTextMessageTemplate
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

/**
 * Adds what the models need beside their own adapters: message templates and CSAT questions are
 * read as the subtype their "templateType" names. Add it before KotlinJsonAdapterFactory.
 */
fun Moshi.Builder.addKusModelAdapters(): Moshi.Builder = add(
    PolymorphicJsonAdapterFactory.of(KusMessageTemplate::class.java, "templateType")
        .withSubtype(KusTextMessageTemplate::class.java, KusMessageTemplateType.TEXT.value)
        .withSubtype(KusMLLMessageTemplate::class.java, KusMessageTemplateType.MLL.value)
        .withSubtype(KusQuickRepliesMessageTemplate::class.java, KusMessageTemplateType.QUICK_REPLIES.value)
        .withSubtype(KusAnswerFeedbackMessageTemplate::class.java, KusMessageTemplateType.ANSWER_BUTTON_FEEDBACK.value)
        .withSubtype(KusDeflectionMessageTemplate::class.java, KusMessageTemplateType.DEFLECTION.value)
).add(
    PolymorphicJsonAdapterFactory.of(KusCsatQuestionTemplate::class.java, "templateType")
        .withSubtype(KusCsatTextTemplate::class.java, KusCsatQuestionTemplateType.TEXT.value)
        .withSubtype(KusCsatRadioTemplate::class.java, KusCsatQuestionTemplateType.RADIO.value)
        .withSubtype(KusCsatCheckboxTemplate::class.java, KusCsatQuestionTemplateType.CHECKBOX.value)
)
