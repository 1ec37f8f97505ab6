package app.stage

import com.solnelin.pianocompanionengine.stage.Theme

// The stage theme recipe is com.solnelin.pianocompanionengine.stage.Theme; these names stand for
// it and its kinds where app.stage code uses them.
typealias StageConfig = Theme
typealias BackgroundStyle = Theme.BackgroundKind
typealias CameraView = Theme.CameraView
typealias VisualMode = Theme.TreeKind
typealias SparkMode = Theme.SplashKind
typealias WaveMode = Theme.PedalKind
typealias EffectType = Theme.TrailKind
typealias FillMode = FluidMode
