package practice

/** Which way a practised scale runs: up, down, or up and back down. */
enum class ScaleDirection { UP, DOWN, UP_DOWN }
