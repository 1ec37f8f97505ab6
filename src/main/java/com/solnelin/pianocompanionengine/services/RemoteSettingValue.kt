package com.solnelin.pianocompanionengine.services

import java.util.Objects

/**
 * The two three-argument constructors differ in argument order and in which kind allows a null
 * value: 3 versus 2.
 */
class RemoteSettingValue {
  val source: Int
  var value: String? = null

  constructor(source: Int, value: String?, kind: Int) {
    // Every kind but 3 requires a name
    if (kind != 3) Objects.requireNonNull(value, "name")
    this.source = source
    this.value = value
  }

  constructor(source: Int) {
    this.source = source
  }

  constructor(value: String?, source: Int, kind: Int) {
    // Every kind but 2 requires a name
    if (kind != 2) Objects.requireNonNull(value, "name")
    this.value = value
    this.source = source
  }
}
