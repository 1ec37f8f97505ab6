/*
 * Labels pass index with its name and query time divided by samples, two decimals.
 */
package app.stage

class FormatLabelFunction(val renderer: SceneRenderer, val samples: Float) : (Int) -> String {
    override fun invoke(index: Int): String {
        return "%s %.2f".format(SceneRenderer.passNames[index], renderer.queryTimes[index] / samples)
    }
}
