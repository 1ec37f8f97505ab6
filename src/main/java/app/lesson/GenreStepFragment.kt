/*
 * Lists twelve genre choices in two columns for multi-selection. When the user finishes, it stores
 * the picked items on the session and passes them on as the step's extras, with no single answer.
 */
package app.lesson

import com.solnelin.pianocompanionengine.ResourceIdTable
import onboarding.OptionStepFragment

/** Genres — multi-select option list. */
class GenreStepFragment : OptionStepFragment() {
    override val screenIndex = 18
    override val screenName: String = "genres"
    override val titleRes = ResourceIdTable.genresTitle
    override val subtitleRes = ResourceIdTable.multiSelectSubtitle
    override val isMultiSelect = true
    override val columns = 2
    /**
     * This is a getter, so the list and its localized labels are rebuilt on each read. The first
     * argument is a fixed key that does not depend on locale.
     */
    override val options: List<Option> get() = listOf(
        Option("pop", getString(ResourceIdTable.genrePop)),
        Option("classical", getString(ResourceIdTable.genreClassical)),
        Option("jazz", getString(ResourceIdTable.genreJazz)),
        Option("rock", getString(ResourceIdTable.genreRock)),
        Option("rnb_soul", getString(ResourceIdTable.genreRnbSoul)),
        Option("gospel_worship", getString(ResourceIdTable.genreGospelWorship)),
        Option("film_game", getString(ResourceIdTable.genreFilmGame)),
        Option("electronic", getString(ResourceIdTable.genreElectronic)),
        Option("hip_hop", getString(ResourceIdTable.genreHipHop)),
        Option("folk_country", getString(ResourceIdTable.genreFolkCountry)),
        Option("latin", getString(ResourceIdTable.genreLatin)),
        Option("other", getString(ResourceIdTable.optionOther))
    )
    /**
     * The same selected list goes unchanged to the session and to the recorded extras.
     */
    override fun onSelectionDone(selected: List<Any>) {
        session.setGenres(selected)
        answerAndAdvance(answer = null, extras = selected)
    }
}
