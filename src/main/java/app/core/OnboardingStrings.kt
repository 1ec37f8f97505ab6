package app.core

import androidx.annotation.StringRes
import com.solnelin.pianochords.R

/** Where the feature for [interest] is found; unknown interests get the pads text. */
@StringRes
internal fun interestWhereStringRes(interest: String): Int = when (interest) {
    "jazz_chords" -> R.string.onboarding_fd_jazz_where
    "scales" -> R.string.onboarding_fd_scales_where
    "reverse_lookup" -> R.string.onboarding_fd_reverse_where
    "transcribe" -> R.string.onboarding_fd_transcribe_where
    "songwriting" -> R.string.onboarding_fd_song_where
    "practice_songs" -> R.string.onboarding_fd_practice_where
    "dictionary" -> R.string.onboarding_fd_dict_where
    else -> R.string.onboarding_fd_pads_where
}
