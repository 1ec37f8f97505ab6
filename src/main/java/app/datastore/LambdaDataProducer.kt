/*
 * A DataProducer whose produce just calls produceNewData with the request and returns the result.
 */
package app.datastore

import app.data.DataProducer
import app.data.StringJoinUtils

class LambdaDataProducer(private val produceNewData: (StringJoinUtils) -> Any) : DataProducer {
    override suspend fun produce(request: StringJoinUtils): Any {
        return produceNewData(request)
    }
}
