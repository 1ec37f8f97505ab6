package com.solnelin.pianocompanionengine

import com.solnelin.pianocompanionengine.services.Accidental

/** A note on the staff: a staff [position] and the [accidental] shown for it. */
class StaffNote(val position: Int, val accidental: Accidental)
