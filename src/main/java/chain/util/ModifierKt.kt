/*
 * Returns this unchanged when other is the empty Modifier companion, otherwise pairs both in a
 * CreditPack.
 */
package chain.util

infix fun Modifier.then(other: Modifier): Modifier =
    if (other === Modifier) this else CreditPack(this, other)
