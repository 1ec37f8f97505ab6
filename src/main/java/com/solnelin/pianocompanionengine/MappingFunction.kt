/*
 * Maps a value according to type. Type 0 returns a MyApp key, types 1 and 2 only cast the value to
 * Bundle or String and return Unit, and any other type formats a StaffNote; the companion holds
 * one shared instance per type.
 */
package com.solnelin.pianocompanionengine

import android.os.Bundle

class MappingFunction(private val type: Int) : Function1<Any, Any?> {
    override fun invoke(value: Any): Any? {
        when (type) {
            0 -> {
                val item = value as MyApp
                return item.key
            }
            1 -> {
                // The casts in types 1 and 2 throw ClassCastException when given a value of
                // another type.
                value as Bundle
                return Unit
            }
            2 -> {
                value as String
                return Unit
            }
            else -> {
                val note = value as StaffNote
                // For example, position 3 with an accidental constant named SHARP gives "3:SHARP".
                return "${note.position}:${note.accidental.name}"
            }
        }
    }
    companion object {
        val FIRST_INSTANCE = MappingFunction(0)
        val SECOND_INSTANCE = MappingFunction(1)
        val THIRD_INSTANCE = MappingFunction(2)
        val FOURTH_INSTANCE = MappingFunction(3)
    }
}
