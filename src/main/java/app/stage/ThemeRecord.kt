/*
 * Groups a theme id, its JSON string and a StageConfig value.
 */
package app.stage

class ThemeRecord(
    val themeId: String,
    val themeJson: String,
    val theme: StageConfig,
)
