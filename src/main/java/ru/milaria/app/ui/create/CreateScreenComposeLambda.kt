package ru.milaria.app.ui.create

import androidx.compose.runtime.Composer
import androidx.compose.runtime.snapshots.SnapshotStateMap
import ru.milaria.app.data.generation.AiModelDto

/**
 * Holds every argument of createScreenContent so the call can run later with the Composer and flag
 * it receives. changed, changed1 and changed2 are passed through unchanged.
 */
class CreateScreenComposeLambda(
    private val prompt: String,
    private val onPromptChange: Any?,
    private val items: List<Any?>,
    private val selModel: AiModelDto?,
    private val onModelSelect: Any?,
    private val promptStates: SnapshotStateMap<Any?, Any?>,
    private val submitting: Boolean,
    private val attachments: List<Any?>,
    private val index: Int,
    private val onSubmit: Function0<Unit>,
    private val onRemove: Any?,
    private val title: String,
    private val onClear: () -> Unit,
    private val enabled: Boolean,
    private val hint: String,
    private val label: String,
    private val onFocus: Function0<Unit>,
    private val onCancel: Function0<Unit>,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int
) : Function2<Composer?, Int?, Unit> {
	override fun invoke(p1: Composer?, p2: Int?) {
		// These casts check only the Function type, not its parameter types. A callback of the
		// wrong shape fails when createScreenContent invokes it, not here.
		createScreenContent(this.prompt, this.onPromptChange as Function1<String, Unit>, this.items, this.selModel, this.onModelSelect as Function1<String, Unit>, this.promptStates, this.submitting, this.attachments, this.index, this.onSubmit, this.onRemove as Function1<Int, Unit>, this.title, this.onClear, this.enabled, this.hint, this.label, this.onFocus, this.onCancel, this.changed, this.changed1, this.changed2, p1, p2)
	}

}
