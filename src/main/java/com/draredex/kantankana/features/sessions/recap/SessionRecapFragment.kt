/*
 * Shows the end-of-session recap screen, reading the recap, the two dictionary types and the combo
 * flag from the arguments Bundle that newInstance fills. When the view is created it logs the
 * right and wrong counts, marks the exercise day, counts up three score texts and fades and
 * shrinks the trophy view. Only when the trophy animation ends does it attach a three-column grid
 * listing each answered kana, colored and marked by its result.
 */
package com.draredex.kantankana.features.sessions.recap

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draredex.kantankana.KanaApp
import com.draredex.kantankana.R
import com.draredex.kantankana.core.KanaDictionary
import com.draredex.kantankana.core.platform.Emojis
import com.draredex.kantankana.features.progression.ProgressionService
import com.draredex.kantankana.features.sessions.Session
import com.draredex.kantankana.services.AnalyticsService

class SessionRecapFragment : Fragment() {

    // Static attributes and functions
    companion object {
        /**
         * Only the session's recap is stored, not the whole session; each key written here must
         * match the lazy reader below that uses it.
         */
        fun newInstance(
            session: Session,
            kara: KanaDictionary.Type,
            made: KanaDictionary.Type,
            combo: Boolean
        ): SessionRecapFragment {
            return SessionRecapFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("recap", session.getRecap())
                    putSerializable("kara", kara)
                    putSerializable("made", made)
                    putBoolean("combo", combo)
                }
            }
        }

        private fun startCountAnimation(
            view: TextView,
            from: Int = 0,
            to: Int,
            callback: (String) -> String
        ) {
            // Equal bounds skip the animator and set the final text at once; for example, zero
            // wrong answers with from=0 shows the text for "0" with no animation.
            if (to == from) {
                view.text = callback(from.toString())
            } else {
                val animator = ValueAnimator.ofInt(from, to)
                animator.duration = 1600L
                animator.interpolator = DecelerateInterpolator()
                // Each frame turns the current integer into a string and passes it through
                // callback, which formats it into the displayed sentence.
                animator.addUpdateListener { animation -> view.text = callback(animation.animatedValue.toString()) }
                animator.start()
            }
        }
    }

    // Instance attributes and functions
    private val recap: Session.Recap by lazy {
        // The cast throws if the arguments or the "recap" entry are absent, so the fragment has to
        // be created through newInstance.
        this.arguments?.getParcelable("recap") as Session.Recap
    }
    private val kara: KanaDictionary.Type by lazy {
        this.arguments?.getSerializable("kara") as KanaDictionary.Type
    }
    private val made: KanaDictionary.Type by lazy {
        this.arguments?.getSerializable("made") as KanaDictionary.Type
    }
    private val isComboMode: Boolean by lazy {
        // Absent arguments give false, and getBoolean also returns false for a key the Bundle
        // lacks.
        this.arguments?.getBoolean("combo") ?: false
    }

    private val progressService: ProgressionService by lazy {
        (requireContext().applicationContext as KanaApp).progress
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_kana_session_recap, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { AnalyticsService(it).logSessionRecap(recap.rightAnswers, recap.wrongAnswers) }
        // This runs every time the view is created, not only the first time the fragment is shown.
        this.progressService.markLastExerciseDay()

        val dictionary = KanaDictionary(requireContext(), this.isComboMode)
        // The grid is filled only in the trophy animation's end action, so the cells appear about
        // 1050 ms in (250 ms delay plus 800 ms duration), after the trophy has faded out.
        animateResults().withEndAction {
            this.requireView().findViewById<RecyclerView>(R.id.resultsRecyclerView).adapter =
                RecapAdapter(recap.entries, this.kara, this.made, dictionary)
            this.requireView().findViewById<RecyclerView>(R.id.resultsRecyclerView).layoutManager =
                GridLayoutManager(requireContext(), 3)
            this.requireView().findViewById<RecyclerView>(R.id.resultsRecyclerView).visibility = View.VISIBLE
        }
    }

    private fun animateResults(): ViewPropertyAnimator {
        // The three counters start together from zero and each runs for 1600 ms, so they keep
        // counting after the trophy has already vanished.
        startCountAnimation(this.requireView().findViewById(R.id.goodAnswersView), to = recap.rightAnswers) { getString(R.string.goodAnswers, it) }
        startCountAnimation(this.requireView().findViewById(R.id.wrongAnswersView), to = recap.wrongAnswers) { getString(R.string.wrongAnswers, it) }
        startCountAnimation(this.requireView().findViewById(R.id.fireAnswersView), to = recap.consecutiveRightAnswers) { getString(R.string.fireAnswers, it) }

        // The trophy ends fully transparent at half size; the animator is returned so the caller
        // can attach the end action that shows the grid.
        return this.requireView().findViewById<TextView>(R.id.trophyView).animate().apply {
            alpha(0f)
            scaleX(0.5f)
            scaleY(0.5f)
            duration = 800L
            startDelay = 250L
            interpolator = FastOutSlowInInterpolator()
        }
    }

    // View helper class
    class RecapAdapter(
        private val data: List<Session.Recap.Entry>,
        private val kara: KanaDictionary.Type,
        private val made: KanaDictionary.Type,
        private val kanaDictionary: KanaDictionary
    ) : RecyclerView.Adapter<RecapAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val cellView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.sessions_recap_answer_item, parent, false)
            return ViewHolder(cellView)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Each entry splits into the kana and a boolean that is true for a right answer.
            val (kana, result) = data[position]
            val cellView = holder.itemView

            // The fade restarts on every bind, so cells that are recycled while scrolling fade in
            // again.
            setFadeAnimation(cellView)
            cellView.findViewById<TextView>(R.id.kanaValue).setTextColor(
                ContextCompat.getColor(cellView.context, if (result) R.color.mainDark else R.color.mainAccentLight))
            cellView.findViewById<TextView>(R.id.kanaValue).text =
                this.kanaDictionary.getStringRepresentations(kana, this.kara, this.made)
            cellView.findViewById<TextView>(R.id.answerTypeView).text = Emojis.rightIf(result)
        }

        private fun setFadeAnimation(view: View) {
            val anim: Animation = AlphaAnimation(0.0f, 1.0f)
            anim.duration = 800L
            view.startAnimation(anim)
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
