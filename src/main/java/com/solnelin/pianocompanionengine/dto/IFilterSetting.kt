/*
 * Common contract for scale filter entries, each exposing a mutable show flag.
 */
package com.solnelin.pianocompanionengine.dto

interface IFilterSetting {
    var show: Boolean
}
