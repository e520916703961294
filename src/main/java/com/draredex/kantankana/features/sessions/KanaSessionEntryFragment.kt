/*
 * Shows one quiz entry: a question drawn in the kara type and three shuffled answer buttons drawn
 * in the made type, all read lazily from the arguments that newInstance packs. A tap records
 * progress, tells the host through OnAnswerListener, then runs right or wrong feedback. In voice
 * mode the buttons stay hidden until the entry's sound finishes in onStart, after which tapping
 * the question replays it. The host must implement both OnAnswerListener and SoundPlayer, which
 * onAttach enforces, and onDetach drops both references.
 */
package com.draredex.kantankana.features.sessions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.draredex.kantankana.KanaApp
import com.draredex.kantankana.R
import com.draredex.kantankana.core.KanaDictionary
import com.draredex.kantankana.core.platform.setSafeOnClickListener
import com.draredex.kantankana.features.progression.ProgressionService
import com.transitionseverywhere.Recolor
import kotlinx.android.synthetic.main.fragment_kana_session_entry.*

class KanaSessionEntryFragment : Fragment() {
    // The cast fails if the application object is not a KanaApp.
    private val progressService: ProgressionService by lazy {
        (requireContext().applicationContext as KanaApp).progress
    }
    private val isComboMode by lazy {
        // Without arguments this falls back to false, so the dictionary is built in non-combo
        // mode.
        arguments?.getBoolean(ARGS_COMBO) ?: false
    }
    private val kara: KanaDictionary.Type by lazy {
        // This needs the argument set by newInstance, because a missing value fails the non-null
        // cast on first access.
        arguments?.getSerializable(ARGS_KARA) as KanaDictionary.Type
    }
    private val made: KanaDictionary.Type by lazy {
        arguments?.getSerializable(ARGS_MADE) as KanaDictionary.Type
    }
    // When this is null, both onViewCreated and onAnswer do nothing.
    private val entry: Session.Entry? by lazy {
        arguments?.getParcelable<Session.Entry>(ARGS_ENTRY)
    }
    private val kanaDictionary: KanaDictionary by lazy {
        KanaDictionary(requireContext(), isComboMode)
    }
    private var listener: OnAnswerListener? = null
    private var soundPlayer: SoundPlayer? = null
    // A null id makes playCurrent skip both the sound and its callback.
    private val sound: Int? get() = entry?.answerSoundId
    private val isVoiceToKana: Boolean get() = kara == KanaDictionary.Type.VOICE
    private val buttons: List<AppCompatButton> by lazy {
        listOf(button1, button2, button3)
    }

    /** Plays the current answer sound, and performs the given action afterwards
    if any sound to play. Does nothing and returns null if no sound associated
     with current entry, otherwise returns the sound id.
     */
    private fun playCurrent(afterSound: (() -> Unit)? = null): Int? =
        sound?.also { soundPlayer?.playSound(it) { afterSound?.invoke() } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_kana_session_entry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The destructuring takes the question id and then the three answer ids, in that order.
        entry?.let { (id, a1, a2, a3) ->
            questionTextView.text = kanaDictionary.getStringById(id, kara)
            // Shuffling changes which button gets which answer. Each click lambda captures
            // answers[i], so a button always reports the id whose text it shows. Three answers
            // match the three buttons index for index.
            listOf(a1, a2, a3).shuffled().let { answers: List<String> ->
                buttons.areVisible = !isVoiceToKana
                buttons.forEachIndexed { i, button ->
                    button.text = kanaDictionary.getStringById(answers[i], made)
                    button.setSafeOnClickListener {
                        onAnswer(button, answers[i])
                    }
                }
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so the sound also replays when the fragment becomes visible
        // again.
        if (isVoiceToKana) {
            playCurrent {
                // The replay listener is set only after the first playback ends, so the question
                // cannot be re-triggered while the first playback is still running.
                questionTextView.setOnClickListener { playCurrent() }
                // just make buttons appear.
                buttons.areVisible = true
            }
        }
    }

    // The progress mark is recorded against the question's id, and the listener hears the result
    // before any feedback animation starts.
    private fun onAnswer(button: Button, answerId: String) {
        entry?.let { entry ->
            val wasRight = answerId == entry.rightAnswer
            // Correctness is plain string equality of answer ids.
            progressService.markKana(entry.question, wasRight)
            listener?.onCurrentEntryAnswered(entry, wasRight)
            if (wasRight) {
                onRightAnswer(button)
            } else {
                onWrongAnswer(button)
            }
        }
    }

    private fun onRightAnswer(button: Button) {
        // Only the tapped button stays enabled, which blocks any further answers.
        buttons.disableButId(button.id)
        sparks.explode(1000L)
        questionTextView.tiltGrow(1_000L)

        val transition = TransitionSet().addTransition(Recolor()).setDuration(1_000L)
        // The delayed transition must begin before the color change so that Recolor animates it
        // over one second.
        TransitionManager.beginDelayedTransition(container, transition)
        questionTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.mainAccentLight))
        // The host is asked for the next entry only after the answer sound has finished.
        playCurrent {
            listener?.onReadyForNext()
        }
    }

    private fun onWrongAnswer(button: Button) {
        // The other buttons stay enabled, so the user can try again.
        button.negate()
        // in voice to kana mode, repeat the sound.
        if (isVoiceToKana) {
            playCurrent()
        } else {
            questionTextView.shake()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A single context must implement both interfaces.
        if (context is OnAnswerListener && context is SoundPlayer) {
            listener = context
            soundPlayer = context
        } else {
            throw  RuntimeException("$context must implement OnAnswerListener && SoundPlayer")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        soundPlayer = null
    }

    private var List<Button>.areVisible: Boolean
        get() = all { it.visibility == View.VISIBLE }
        set(value) {
            for (view in this) {
                // appears() runs on each button whether it is shown or hidden.
                view.visibility = if (value) View.VISIBLE else View.GONE
                view.appears()
            }
        }

    private fun List<Button>.disableButId(@IdRes id: Int) {
        // This disables every button except the one with the given id. If no id matches, all of
        // them are disabled.
        filter { it.id != id }.forEach { it.isEnabled = false }
    }

    // onCurrentEntryAnswered fires on each answer, and onReadyForNext fires only after a right
    // answer's sound.
    interface OnAnswerListener {
        fun onCurrentEntryAnswered(entry: Session.Entry, isRight: Boolean)
        fun onReadyForNext()
    }


    companion object {
        private const val ARGS_ENTRY = "entry"
        private const val ARGS_KARA = "kara"
        private const val ARGS_MADE = "made"
        private const val ARGS_COMBO = "is_combo"

        @JvmStatic
        fun newInstance(entry: Session.Entry,
                        kara: KanaDictionary.Type,
                        made: KanaDictionary.Type,
                        isComboMode: Boolean) = KanaSessionEntryFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARGS_ENTRY, entry)
                putSerializable(ARGS_KARA, kara)
                putSerializable(ARGS_MADE, made)
                putBoolean(ARGS_COMBO, isComboMode)
            }
        }
    }
}
