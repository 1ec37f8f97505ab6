package app.metronome.ui

/** What the metronome's listeners and engine call back on the metronome screen. */
interface MetronomeListener {
    fun updateUi()
    fun stopMetronome()
    fun logSettingChange(value: Int, setting: String)
    fun showUpsell(feature: String)
}
