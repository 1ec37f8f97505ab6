/*
 * Base for contracts that build an Intent from an input and turn a result code and Intent back
 * into output; getSynchronousResult defaults to null.
 */
package activityresult

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult

abstract class IntentResultContract<I, O> {
    open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? {
        return null
    }

    abstract fun createIntent(context: Context, input: I): Intent

    abstract fun parseResult(intent: Intent?, resultCode: Int): O
}
