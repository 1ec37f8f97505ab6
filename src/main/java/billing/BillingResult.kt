package billing

/**
 * Outcome of a store call: the store's response code (0 is success), its message, and the stage
 * of the purchase flow it came from ("connect", "launch_flow", "timeout", ...).
 */
class BillingResult(val response: Int, val message: String?, val stage: String?) {
    fun isSuccess(): Boolean = response == 0

    fun isFailure(): Boolean = !isSuccess()
}
